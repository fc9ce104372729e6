/*
 * Callbacks the presenter uses to show per-annex error labels and ask before generating.
 */
package com.zalvomex.inspector.ui.sasisopa;

import com.zalvomex.inspector.data.remote.APICallback;
import com.zalvomex.inspector.ui.base.MvpView;

public interface SasisopaMvpView extends MvpView {
    void setAnnexError(int annex, boolean isError, int error);

    void showGenerationDocWarning(APICallback<Boolean> answer);
}
