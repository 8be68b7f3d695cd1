package com.fk189.fkcloud.model;

/**
 * 炫彩字: a text object whose characters are animated one by one. coolContent holds the chosen
 * effects as a JSON list of ContentModel.
 */
public class CoolModel extends EffectModel {
    private static final long serialVersionUID = 7205393893064893180L;

    private String coolContent = "";            // 炫彩特效内容(JSON)
    private boolean hasMetaBitmaps = false;     // 字符位图已预先生成

    public String getCoolContent() {
        return coolContent;
    }

    public boolean getHasMetaBitmaps() {
        return hasMetaBitmaps;
    }

    public void setCoolContent(String coolContent) {
        this.coolContent = coolContent;
    }
}
