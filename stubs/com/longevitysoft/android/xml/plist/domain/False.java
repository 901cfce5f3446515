// Stand-in for com.longevitysoft.android.xml.plist.domain.False: a plist <false/>.
package com.longevitysoft.android.xml.plist.domain;

public class False extends PListObject {
}
