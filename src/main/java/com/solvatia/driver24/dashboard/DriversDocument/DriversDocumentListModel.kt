package com.solvatia.driver24.dashboard.DriversDocument

/**
 * Answer of driverdocumentLists: the documents a driver uploaded.
 */
data class DriversDocumentListModel(
    val status: String = "",
    val message: String = "",
    val docs_upload_list: List<DocsUploadListBean> = listOf()
) {
    data class DocsUploadListBean(val document_type: String = "", val documents_link: String = "")
}
