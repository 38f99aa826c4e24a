package solrevo.dasadsgnatr.dasonphto.casop_logo;

import java.util.ArrayList;

/**
 * One saved logo: the PNG it was saved to (THUMB_URI), its background (shape drawable name,
 * colour, texture asset path, effect drawable name) and the parts laid over it, in drawing order.
 */
public class CASOP_TemplateInfo {

    int TEMPLATE_ID;
    String THUMB_URI;
    String TYPE;
    String SHAPE;
    int BG_COLOR;
    String TEXTURE;
    String EFFECT;
    ArrayList<Component> components = new ArrayList<>();

    /**
     * One part of a logo. KIND is "sticker" (SRC an asset path), "image" (SRC a file path) or
     * "text". Position and size are fractions of the square canvas side.
     */
    public static class Component {
        public String KIND;
        public String SRC;
        public String TEXT;
        public String FONT;
        public String TEXT_BG;
        public int TEXT_COLOR;
        public float POS_X;
        public float POS_Y;
        public float WIDTH;
        public float HEIGHT;
    }

    public int getTEMPLATE_ID() {
        return TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.TEMPLATE_ID = TEMPLATE_ID;
    }

    public String getTHUMB_URI() {
        return THUMB_URI;
    }

    public void setTHUMB_URI(String THUMB_URI) {
        this.THUMB_URI = THUMB_URI;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getSHAPE() {
        return SHAPE;
    }

    public void setSHAPE(String SHAPE) {
        this.SHAPE = SHAPE;
    }

    public int getBG_COLOR() {
        return BG_COLOR;
    }

    public void setBG_COLOR(int BG_COLOR) {
        this.BG_COLOR = BG_COLOR;
    }

    public String getTEXTURE() {
        return TEXTURE;
    }

    public void setTEXTURE(String TEXTURE) {
        this.TEXTURE = TEXTURE;
    }

    public String getEFFECT() {
        return EFFECT;
    }

    public void setEFFECT(String EFFECT) {
        this.EFFECT = EFFECT;
    }

    public ArrayList<Component> getComponents() {
        return components;
    }
}
