package solrevo.dasadsgnatr.dasonphto.casop_textmodule;

/**
 * State of one movable text: its box (position and size in px inside the text layer), the text,
 * its font (asset path, "default", "" or null for the default face), colour, rotation in degrees,
 * and the progress values of the 3D rotation and curve bars (45, 45, 180 and 0 mean flat).
 */
public class CASOP_TextInfo {
    private float POS_X;
    private float POS_Y;
    private int WIDTH;
    private int HEIGHT;
    private String TEXT;
    private String FONT_NAME;
    private int TEXT_COLOR;
    private float ROTATION;
    private int XRotateProg = 45;
    private int YRotateProg = 45;
    private int ZRotateProg = 180;
    private int CurveRotateProg;

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(int WIDTH) {
        this.WIDTH = WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(int HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public String getTEXT() {
        return TEXT;
    }

    public void setTEXT(String TEXT) {
        this.TEXT = TEXT;
    }

    public String getFONT_NAME() {
        return FONT_NAME;
    }

    public void setFONT_NAME(String FONT_NAME) {
        this.FONT_NAME = FONT_NAME;
    }

    public int getTEXT_COLOR() {
        return TEXT_COLOR;
    }

    public void setTEXT_COLOR(int TEXT_COLOR) {
        this.TEXT_COLOR = TEXT_COLOR;
    }

    public float getROTATION() {
        return ROTATION;
    }

    public void setROTATION(float ROTATION) {
        this.ROTATION = ROTATION;
    }

    public int getXRotateProg() {
        return XRotateProg;
    }

    public void setXRotateProg(int XRotateProg) {
        this.XRotateProg = XRotateProg;
    }

    public int getYRotateProg() {
        return YRotateProg;
    }

    public void setYRotateProg(int YRotateProg) {
        this.YRotateProg = YRotateProg;
    }

    public int getZRotateProg() {
        return ZRotateProg;
    }

    public void setZRotateProg(int ZRotateProg) {
        this.ZRotateProg = ZRotateProg;
    }

    public int getCurveRotateProg() {
        return CurveRotateProg;
    }

    public void setCurveRotateProg(int CurveRotateProg) {
        this.CurveRotateProg = CurveRotateProg;
    }
}
