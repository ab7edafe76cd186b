package com.vod.db.datas;

/**
 * A kind of the catalogue (parent or child), or a filter value (area, language, year). A filter
 * narrows a movie list by jsonFieldName = jsonFieldValue.
 */
public class VodKind {
    private String name;
    private String uiName;
    private String typeId;
    /** 0 the chosen one of its list (drawn in the kind colour), 2 the others. */
    private int status;
    private String jsonFieldName;
    private String jsonFieldValue;
    private boolean noWithChild;
    /** 1 rows, 2 movie rows, 3 variety-show rows; -1 a page of its own. */
    private int contentLayoutType;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUiName() { return uiName; }
    public void setUiName(String uiName) { this.uiName = uiName; }
    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getJsonFieldName() { return jsonFieldName; }
    public void setJsonFieldName(String jsonFieldName) { this.jsonFieldName = jsonFieldName; }
    public String getJsonFieldValue() { return jsonFieldValue; }
    public void setJsonFieldValue(String jsonFieldValue) { this.jsonFieldValue = jsonFieldValue; }
    public boolean isNoWithChild() { return noWithChild; }
    public void setNoWithChild(boolean noWithChild) { this.noWithChild = noWithChild; }
    public int getContentLayoutType() { return contentLayoutType; }
    public void setContentLayoutType(int contentLayoutType) { this.contentLayoutType = contentLayoutType; }
}
