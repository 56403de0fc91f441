// Stand-in for com.vodyasov.amr.UserAgent of the audio stream metadata retriever library
// (not served by any registry), written from the app's calls: only WINDOWS_MEDIA_PLAYER is used.
package com.vodyasov.amr;

public enum UserAgent {
    WINDOWS_MEDIA_PLAYER("Windows-Media-Player/12.0.19041.1");

    final String value;

    UserAgent(String value) {
        this.value = value;
    }
}
