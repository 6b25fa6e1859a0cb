package io.velvato.ui.model;

/**
 * The notice MainActivity shows: its id and the same text in Korean, English and Chinese.
 */
public class Notice {
    private int id;
    private String content_ko;
    private String content_en;
    private String content_zh;

    public Notice(int id, String content_ko, String content_en, String content_zh) {
        this.id = id;
        this.content_ko = content_ko;
        this.content_en = content_en;
        this.content_zh = content_zh;
    }

    public int getId() {
        return id;
    }

    public String getContent_ko() {
        return content_ko;
    }

    public String getContent_en() {
        return content_en;
    }

    public String getContent_zh() {
        return content_zh;
    }
}
