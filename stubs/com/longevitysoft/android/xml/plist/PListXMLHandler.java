// Stand-in for the handler of com.longevitysoft.android:android-plist-parser: holds what
// PListXMLParser parsed.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

public class PListXMLHandler {
    PList plist;

    public PList getPlist() {
        return plist;
    }
}
