package com.peldelia.app.jybrowser.filedl

import com.peldelia.app.jybrowser.mvp.model.beans.FileItem

/**
 * The file categories: a category's number indexes FILE_CATEGORY_NAME and FILE_CATEGORY_ICON (a
 * drawable name); its key (the "DATA_TYPE" extra) gives the number through FILE_CATEGORY_FLAG and
 * its files, as FlieManageFragment last found them, through FILE_CATEGORY_DATA. Category 2 holds images.
 */
object FileCategoryConstant {

    val FILE_CATEGORY_NAME = arrayOf("文档", "视频", "图片", "音乐", "安装包", "压缩包")

    val FILE_CATEGORY_ICON = arrayOf(
        "file_icon_doc", "file_icon_video", "file_icon_image", "file_icon_music", "file_icon_apk", "file_icon_zip"
    )

    /** The category keys, in category order. */
    val FILE_CATEGORY_KEY = arrayOf("doc", "video", "image", "music", "apk", "zip")

    val FILE_CATEGORY_FLAG: Map<String, Int> = FILE_CATEGORY_KEY.withIndex().associate { it.value to it.index }

    /** The file extensions of each category, in category order. */
    val FILE_CATEGORY_EXTENSIONS = arrayOf(
        setOf("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "rtf", "csv", "html", "htm"),
        setOf("mp4", "3gp", "mkv", "avi", "mov", "flv", "wmv", "rmvb", "webm", "m4v"),
        setOf("jpg", "jpeg", "png", "gif", "bmp", "webp"),
        setOf("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma"),
        setOf("apk"),
        setOf("zip", "rar", "7z", "tar", "gz")
    )

    val FILE_CATEGORY_DATA = HashMap<String, List<FileItem>>()
}
