// Stand-in for com.longevitysoft.android.xml.plist.domain.Real: a plist <real/>.
package com.longevitysoft.android.xml.plist.domain;

public class Real extends PListObject {
}
