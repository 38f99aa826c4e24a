package solrevo.dasadsgnatr.dasonphto.casop_utils;

/**
 * The file path of one MediaStore image row.
 */
public class CASOP_ImageData {

    private final String filPath;

    public CASOP_ImageData(String filPath) {
        this.filPath = filPath;
    }

    public String getFilPath() {
        return filPath;
    }
}
