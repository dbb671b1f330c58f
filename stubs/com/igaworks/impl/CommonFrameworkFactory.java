// Stand-in for the analytics common framework (not part of this project and not served): only the
// members LockScreenHelper calls. See CommonFrameworkImpl.
package com.igaworks.impl;

public class CommonFrameworkFactory {
    public static CommonFrameworkImpl getCommonFramework() {
        return new CommonFrameworkImpl();
    }
}
