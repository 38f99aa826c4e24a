package solrevo.dasadsgnatr.dasonphto.casop_interfaces;

/** An image chosen in a picker list (e.g. a texture); the 4th and 5th arguments are only ever null. */
public interface CASOP_OnGetImageOnTouch {
    void ongetPosition(String path, String type, String s, Object o, Object o1, String s1, int position, String s2, String s3, boolean b);
}
