/*
 * Gson model of a word lookup response: the word, its syllables, synonyms, antonyms, an example
 * phrase, raw definitions and suggestions. getDefinicao converts the raw Definicao array into the
 * app's Definition model, producing one DefinitionEntry per element with its classification,
 * meanings and etymology. sinonimosBr carries no annotation and is set through setSinonimosBr from
 * an array the caller supplies.
 */
package com.dalvatra.dicio.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalvatra.dicio.model.definition.Definition;

import java.util.ArrayList;

/**
 * Classe que representa a palavra para busca.
 */
public class Word {

    @Expose
    @SerializedName("palavra")
    private String palavra;
    @Expose
    @SerializedName("definicao")
    private Definicao[] definicao;
    @Expose
    @SerializedName("silabas")
    private String silabas;
    @Expose
    @SerializedName("sinonimos")
    private String sinonimos;
    @Expose
    @SerializedName("antonimos")
    private String antonimos;
    @SerializedName("suggestions")
    private Suggestion[] suggestions;
    @Expose
    @SerializedName("frase")
    private String frase;

    /**
     * Not part of the annotated JSON fields; it is set through setSinonimosBr.
     */
    private String[] sinonimosBr;

    public Suggestion[] getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(Suggestion[] suggestions) {
        this.suggestions = suggestions;
    }

    public String getPalavra() {
        return palavra;
    }

    public void setPalavra(String palavra) {
        this.palavra = palavra;
    }

    /**
     * Constroi a definição da palavra de acordo com a classe Definicao.
     *
     * @return a definição criada
     */
    public Definition getDefinicao() {
        // A Definition is returned in every case; when definicao is null, no entries are set on
        // it.
        Definition definition = new Definition();
        if (this.definicao != null) {
            ArrayList<Definition.DefinitionEntry> definicoes = new ArrayList<>();
            for (Definicao d : this.definicao) {
                Definition.DefinitionEntry definEntry = new Definition.DefinitionEntry();
                definEntry.setClassification(d.getClassificacao());
                String[] thisAcepcoes = d.getAcepcoes();
                // Normalizes how each meaning ends: a trailing run of spaces, periods, semicolons,
                // commas or colons is stripped and one period is added. For example, "casa; "
                // becomes "casa.", "fim..." becomes "fim." and " ;" becomes ".". The array from
                // getAcepcoes is rewritten in place. A second call still yields the same strings,
                // because the single final period is stripped and added back.
                for (int i = 0; i < thisAcepcoes.length; i++) {
                    thisAcepcoes[i] =
                            thisAcepcoes[i].replaceAll("[ .;,:]+$", "") + ".";
                }
                definEntry.setMeanings(thisAcepcoes);
                definEntry.setEtymology(d.getEtimologia());
                definicoes.add(definEntry);
            }
            definition.setEntries(definicoes);
        }
        return definition;
    }

    public String getSilabas() {
        return silabas;
    }

    public void setSilabas(String silabas) {
        this.silabas = silabas;
    }

    public String getSinonimos() {
        return sinonimos;
    }

    public void setSinonimos(String sinonimos) {
        this.sinonimos = sinonimos;
    }

    public String getAntonimos() {
        return antonimos;
    }

    public void setAntonimos(String antonimos) {
        this.antonimos = antonimos;
    }

    public String getFrase() {
        return frase;
    }

    public void setFrase(String frase) {
        this.frase = frase;
    }

    public String[] getSinonimosBr() {
        return sinonimosBr;
    }

    public void setSinonimosBr(String[] fromJson) {
        sinonimosBr = fromJson;
    }

    /**
     * Representa uma classe de definicões de palavras.
     */
    public class Definicao {

        /**
         * One raw definition group as it arrives in JSON; getDefinicao copies these three fields
         * into a DefinitionEntry.
         */
        @Expose
        @SerializedName("classificacao")
        String classificacao;
        @Expose
        @SerializedName("acepcoes")
        String[] acepcoes;
        @Expose
        @SerializedName("etimologia")
        String etimologia;

        public String getClassificacao() {
            return classificacao;
        }

        public void setClassificacao(String classificacao) {
            this.classificacao = classificacao;
        }

        public String[] getAcepcoes() {
            return acepcoes;
        }

        public void setAcepcoes(String[] acepcoes) {
            this.acepcoes = acepcoes;
        }

        public String getEtimologia() {
            return etimologia;
        }

        public void setEtimologia(String etimologia) {
            this.etimologia = etimologia;
        }

    }

    /**
     * Representa a palavra juntamente com a sua definicao.
     */
    public class Suggestion {

        /**
         * These fields carry no serialized names, so Gson matches them by field name: the JSON
         * keys must be palavra and definicao.
         */
        String palavra;
        String definicao;

        public String getPalavra() {
            return palavra;
        }

        public void setPalavra(String palavra) {
            this.palavra = palavra;
        }

        public String getDefinicao() {
            return definicao;
        }

        public void setDefinicao(String definicao) {
            this.definicao = definicao;
        }
    }
}
