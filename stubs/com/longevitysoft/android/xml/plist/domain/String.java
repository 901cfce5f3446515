// Stand-in for com.longevitysoft.android.xml.plist.domain.String: a plist <string/>.
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {
}
