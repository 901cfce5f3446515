// Stand-in for com.longevitysoft.android.xml.plist.domain.Dict: a plist <dict>.
package com.longevitysoft.android.xml.plist.domain;

import java.util.Map;

public class Dict extends PListObject {
    @SuppressWarnings("unchecked")
    public Map<java.lang.String, PListObject> getConfigMap() {
        return (Map<java.lang.String, PListObject>) value;
    }
}
