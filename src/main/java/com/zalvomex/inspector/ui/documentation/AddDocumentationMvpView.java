/*
 * Screen contract for the documentation presenter: one setup call per regulation, a call to start
 * scanning a document, and one to mark a document type as scanned.
 */
package com.zalvomex.inspector.ui.documentation;

import com.zalvomex.inspector.data.enums.DocumentTypeEnum;
import com.zalvomex.inspector.ui.base.MvpView;

public interface AddDocumentationMvpView extends MvpView {
    void setUpCreView();

    void setUpAseaView();

    void setUpProfecoView();

    void setUpStpsView();

    void setUpPcView();

    void openScanDocument(int documentTypeEnum, int regulationType);

    void setScanned(DocumentTypeEnum documentTypeEnum);
}
