-- Builds src/main/assets/database/word_database_android.db, the words database bundled with the app:
--   rm -f src/main/assets/database/word_database_android.db
--   sqlite3 src/main/assets/database/word_database_android.db < database/word_database_android.sql
-- The schema is exactly the one WordDatabase_Impl validates; user_version is the Room version.
PRAGMA user_version = 3;

CREATE TABLE IF NOT EXISTS `words` (`id` INTEGER NOT NULL, `word` TEXT, `seourl` TEXT, `definition` TEXT, `syllables` TEXT, PRIMARY KEY(`id`));
CREATE INDEX IF NOT EXISTS `index_words_word` ON `words` (`word`);
CREATE INDEX IF NOT EXISTS `index_words_seourl` ON `words` (`seourl`);
CREATE TABLE IF NOT EXISTS `WordSynonymsCrossRef` (`word_id` INTEGER NOT NULL, `synonym_id` INTEGER NOT NULL, PRIMARY KEY(`word_id`, `synonym_id`));
CREATE TABLE IF NOT EXISTS `WordAntonymsCrossRef` (`word_id` INTEGER NOT NULL, `antonym_id` INTEGER NOT NULL, PRIMARY KEY(`word_id`, `antonym_id`));

INSERT INTO words (id, word, seourl, definition, syllables) VALUES
(1, 'casa', 'casa', '[{"classificacao": "substantivo feminino", "acepcoes": ["Construção destinada a servir de moradia.", "Lar; família."], "etimologia": "Do latim casa, cabana."}]', 'ca-sa'),
(2, 'casamento', 'casamento', '[{"classificacao": "substantivo masculino", "acepcoes": ["União legal entre duas pessoas.", "Cerimônia em que se celebra essa união."], "etimologia": "De casar + -mento."}]', 'ca-sa-men-to'),
(3, 'casaco', 'casaco', '[{"classificacao": "substantivo masculino", "acepcoes": ["Peça de vestuário de mangas compridas, usada sobre outras roupas."], "etimologia": "Do francês casaque."}]', 'ca-sa-co'),
(4, 'casal', 'casal', '[{"classificacao": "substantivo masculino", "acepcoes": ["Par formado por duas pessoas que vivem juntas.", "Pequena propriedade rural."], "etimologia": "Do latim casale."}]', 'ca-sal'),
(5, 'caso', 'caso', '[{"classificacao": "substantivo masculino", "acepcoes": ["Acontecimento, fato.", "Narrativa de um acontecimento."], "etimologia": "Do latim casus, queda."}]', 'ca-so'),
(6, 'casarão', 'casarao', '[{"classificacao": "substantivo masculino", "acepcoes": ["Casa grande e espaçosa."], "etimologia": "De casa + -arão."}]', 'ca-sa-rão'),
(7, 'café', 'cafe', '[{"classificacao": "substantivo masculino", "acepcoes": ["Bebida feita com os grãos torrados e moídos do cafeeiro.", "Estabelecimento onde se serve essa bebida."], "etimologia": "Do turco kahve."}]', 'ca-fé'),
(8, 'coração', 'coracao', '[{"classificacao": "substantivo masculino", "acepcoes": ["Órgão muscular que bombeia o sangue.", "Sede dos sentimentos."], "etimologia": "Do latim cor, cordis."}]', 'co-ra-ção'),
(9, 'lar', 'lar', '[{"classificacao": "substantivo masculino", "acepcoes": ["Casa de habitação; a família."], "etimologia": "Do latim lar, deus protetor da casa."}]', 'lar'),
(10, 'moradia', 'moradia', '[{"classificacao": "substantivo feminino", "acepcoes": ["Lugar onde se mora; residência."], "etimologia": "De morar + -dia."}]', 'mo-ra-di-a'),
(11, 'matrimônio', 'matrimonio', '[{"classificacao": "substantivo masculino", "acepcoes": ["Casamento."], "etimologia": "Do latim matrimonium."}]', 'ma-tri-mô-ni-o'),
(12, 'divórcio', 'divorcio', '[{"classificacao": "substantivo masculino", "acepcoes": ["Dissolução legal do casamento."], "etimologia": "Do latim divortium."}]', 'di-vór-ci-o'),
(13, 'rua', 'rua', '[{"classificacao": "substantivo feminino", "acepcoes": ["Via pública de uma cidade, ladeada de casas."], "etimologia": "Do latim ruga, sulco."}]', 'ru-a');

-- word_id is the word, synonym_id / antonym_id the word it links to.
INSERT INTO WordSynonymsCrossRef (word_id, synonym_id) VALUES
(1, 9), (1, 10), (9, 1), (10, 1), (2, 11), (11, 2);

INSERT INTO WordAntonymsCrossRef (word_id, antonym_id) VALUES
(1, 13), (2, 12), (12, 2), (11, 12);
