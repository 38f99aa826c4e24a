package solrevo.dasadsgnatr.dasonphto.casop_utils;

/**
 * The selected row of each picker list, shared by the adapters and their screens.
 */
public class CASOP_AdapterPositionUtils {
    public static int shapePosition;
    public static int cropPosition;
    public static int effectPosition;
    public static int fontPosition;
    public static int fontSignaturePosition;
    public static int logostickerPosition;
    public static int stampstickerPosition;
    public static int companylogoPosition;
    public static int textBGPosition;
    public static int texturePosition;
}
