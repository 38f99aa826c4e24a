package solrevo.dasadsgnatr.dasonphto.casop_interfaces;

/** Taps on the rows of the logo and signature lists. */
public interface CASOP_OnLogoListClick {
    void onItemClick(int position);

    void onModifyClick(int position, String key);

    void onSelectClick(int position);

    void onDeleteClick(int position);
}
