package com.bk.dynamic.bean;

import java.io.Serializable;

/**
 * One template module of the dynamic-UI server: where its binary is and which SDK it needs. The
 * list of known modules is kept on disk by serialization (meta.json).
 */
public class ModuleItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String url;
    public int version;
    /** lowest dynamic SDK version (dotted) that can load the template; empty means any */
    public String minSdkVersion;
    public String memo;
    /** local name of the downloaded binary, set by the download manager */
    public String fileName;
    public boolean isEnabled;
}
