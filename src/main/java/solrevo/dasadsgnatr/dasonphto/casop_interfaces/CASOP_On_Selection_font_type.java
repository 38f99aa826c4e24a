package solrevo.dasadsgnatr.dasonphto.casop_interfaces;

/** A font chosen in a font list, by its asset path. */
public interface CASOP_On_Selection_font_type {
    void on_selected_font_style(String fontPath);
}
