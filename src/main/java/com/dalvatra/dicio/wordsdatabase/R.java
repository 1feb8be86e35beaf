package com.dalvatra.dicio.wordsdatabase;

public final class R {
    private R() {}
}
