package com.rallatix.office.ebook.pdf.reader.office.libviewer.system;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.common.CalloutManager;

/**
 * Services shared by the parts of the viewer: the pen and eraser drawing and the error log.
 */
public class SysKit {
    private final CalloutManager calloutManager = new CalloutManager();
    private final ErrorKit errorKit;

    public SysKit(IControl control) {
        errorKit = new ErrorKit(control);
    }

    public CalloutManager getCalloutManager() {
        return calloutManager;
    }

    public ErrorKit getErrorKit() {
        return errorKit;
    }
}
