// Stand-in for com.vodyasov.amr.OnNewMetadataListener of the audio stream metadata retriever
// library (not served by any registry), written from the app's calls (the anonymous listeners in
// MainActivity and the fragments). Both methods are called on the main thread.
package com.vodyasov.amr;

import java.util.List;

public interface OnNewMetadataListener {

    // The stream's ICY headers: icy-name, icy-description, icy-br, icy-genre and icy-url, each the
    // list of values the server sent (empty when it sent none).
    void onNewHeaders(String stringUri, List<String> name, List<String> desc, List<String> br,
                      List<String> genre, List<String> url);

    // The StreamTitle of the stream's metadata, each time it changes.
    void onNewStreamTitle(String stringUri, String streamTitle);
}
