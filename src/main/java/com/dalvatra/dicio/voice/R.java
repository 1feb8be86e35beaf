package com.dalvatra.dicio.voice;

public final class R {
    private R() {}
}
