package app.api;

/**
 * ordinal() and values() follow this declaration order, so reordering changes both.
 */
public enum FieldType {
    // 输入框
    FieldTypeInput,
    // 数字输入框
    FieldTypeNumberInput,
    // 多行输入框
    FieldTypeTextarea,
    // 单选框
    FieldTypeSelect,
    // 复选框
    FieldTypeMultipleSelect,
    // 日期
    FieldTypeDate,
    // 日期范围
    FieldTypeDateRange,
    // 文本说明
    FieldTypeText,
    // 图片
    FieldTypePicture,
    // 视频
    FieldTypeVideo,
    // 上传
    FieldTypeUpload;
}
