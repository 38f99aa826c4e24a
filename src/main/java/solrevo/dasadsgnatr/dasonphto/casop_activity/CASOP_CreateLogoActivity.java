/*
 * Builds a logo on a square canvas of side pixels: a background bitmap drawn from a shape
 * drawable, a colour, a tiled asset texture and an effect drawable, with movable parts stacked in
 * flParts above it. Each part is a FrameLayout tagged with a CASOP_TemplateInfo.Component that
 * holds its kind, source, and position and size as fractions of side, so a saved template reopens
 * correctly at another canvas size. Adapter callbacks, touch handling and the text dialog share
 * the fields shape, texture, effect, bgColor, selectedPart, textToEdit and cropPart, and each
 * background change redraws the whole bitmap. A photo goes gallery, cache file,
 * CASOP_CropActivity, then onActivityResult; a sticker crop passes the bitmap through btmSticker
 * and comes back through ongetSticker. Saving deselects, draws flCanvas into a PNG, writes image
 * parts to files and stores the template, replacing the old one when editing.
 */
package solrevo.dasadsgnatr.dasonphto.casop_activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

import solrevo.dasadsgnatr.dasonphto.R;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_BackgroundShapeAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_EffectAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_FontAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_StickerAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_TextBgAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_adapter.CASOP_TextureAdapter;
import solrevo.dasadsgnatr.dasonphto.casop_fragment.CASOP_EdittextDialogFragment;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_GetSnapListener;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_OnGetImageOnTouch;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_OnSetImageSticker;
import solrevo.dasadsgnatr.dasonphto.casop_interfaces.CASOP_On_Selection_font_type;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_DatabaseHandler;
import solrevo.dasadsgnatr.dasonphto.casop_logo.CASOP_TemplateInfo;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_AdapterPositionUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_SharePreferenceUtils;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_StorageUtills;
import solrevo.dasadsgnatr.dasonphto.casop_utils.CASOP_ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The logo maker: a square canvas with a background (shape, colour, texture, effect) and parts
 * laid over it (stickers, cropped photos, texts). Save writes the canvas as a PNG into the logo
 * folder and stores its template, so that editing reopens it with its parts.
 */
public class CASOP_CreateLogoActivity extends AppCompatActivity implements View.OnClickListener, CASOP_OnSetImageSticker, CASOP_GetSnapListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this finishing
     * instance, so a newer instance's handle is not wiped by an older one being destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    public static CASOP_CreateLogoActivity createLogoActivity;
    /** The sticker handed to CASOP_CropActivity for a "sticker" crop. */
    public static Bitmap btmSticker;

    /**
     * Request codes that let onActivityResult tell the gallery result apart from the crop result.
     */
    private static final int PICK_IMAGE = 1;
    private static final int CROP_IMAGE = 2;
    /**
     * Action of the broadcast sent after a successful save, just before the activity finishes.
     */
    private static final String UPDATE_LOGO = "UPDATE LOGO";
    /**
     * Indexed by sticker tab position: tab 0 lists the first folder, tab 2 the last; llStickerTabs
     * needs one child per folder.
     */
    private static final String[] STICKER_FOLDERS = {"logo_sticker", "stamp_sticker", "company_logo"};
    private static final String TEXTURE_FOLDER = "texture";

    /**
     * saveLogo renders flCanvas into the PNG; the direct children of flParts are exactly the
     * parts, which onClick, component and saveLogo rely on.
     */
    FrameLayout flCanvas, flParts;
    ImageView ivBackground;
    LinearLayout llBottomOptions, llStickerTabs;
    /**
     * Same order as the children of llBottomOptions; bottomOptionSelection indexes both with the
     * same i, so the two need the same count.
     */
    View[] panels;
    RecyclerView rvShape, rvTexture, rvEffect, rvSticker, rvFont, rvTextBg;
    ColorSeekBar sbBgColor, sbTextColor;
    CASOP_BackgroundShapeAdapter shapeAdapter;
    CASOP_EffectAdapter effectAdapter;

    /**
     * side is the canvas edge in pixels and the unit for every stored fraction; itemHeight is 48dp
     * in pixels for the option lists.
     */
    int side, itemHeight;
    String[] shapes, effects, textBgs, fonts;
    ArrayList<String> textures;
    /**
     * A null texture or effect means none, and renderBackground then skips that layer.
     */
    String shape, texture, effect;
    int bgColor;
    /**
     * selectedPart is the bordered part or null; textToEdit is non-null only while the dialog
     * edits an existing text; cropPart waits for ongetSticker.
     */
    FrameLayout selectedPart, textToEdit, cropPart;
    /**
     * -1 marks a new logo; any other id means editing, so saveLogo deletes that template and
     * oldImagePath before inserting the new one.
     */
    int templateId = -1;
    String oldImagePath;
    /**
     * Offset from the part's top-left corner to the finger at touch-down, kept so a drag does not
     * make the part jump; moved tells a drag from a tap.
     */
    float downX, downY;
    boolean moved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // inIt must run before adapterSetup, which needs itemHeight and the lists, and both before
        // loadTemplate, which needs side and fonts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.casop_activity_create_logo);
        createLogoActivity = this;
        inIt();
        adapterSetup();

        // The add tile hands the starting colour as "hex"; editing ("loadUserFrame" false) reopens
        // the template and replaces the logo file "imageName".
        String hex = getIntent().getStringExtra("hex");
        // Example: hex "ff8800" parses as "#ff8800"; with no extra the colour is black.
        bgColor = Color.parseColor("#" + (hex != null ? hex : "000000"));
        // The first shape is the default; loadTemplate overwrites it from the stored template.
        shape = shapes[0];
        if (!getIntent().getBooleanExtra("loadUserFrame", true)) {
            templateId = getIntent().getIntExtra("templateId", -1);
            oldImagePath = getIntent().getStringExtra("imageName");
            loadTemplate();
        }
        // The selections are pushed to the lists after any template load so they highlight the
        // loaded shape, effect and texture; a null texture gives index -1.
        shapeAdapter.setSelected(shape);
        effectAdapter.setSelected(effect);
        CASOP_AdapterPositionUtils.texturePosition = textures.indexOf(texture);
        // One render for the starting values, then the shape panel is shown.
        renderBackground();
        bottomOptionSelection(0);
    }

    private void inIt() {
        flCanvas = findViewById(R.id.flCanvas);
        flParts = findViewById(R.id.flParts);
        ivBackground = findViewById(R.id.ivBackground);
        llBottomOptions = findViewById(R.id.llBottomOptions);
        llStickerTabs = findViewById(R.id.llStickerTabs);
        panels = new View[]{findViewById(R.id.llShapePanel), findViewById(R.id.llTexturePanel), findViewById(R.id.llEffectPanel),
                findViewById(R.id.llStickerPanel), findViewById(R.id.llTextPanel), findViewById(R.id.llImagePanel)};
        rvShape = findViewById(R.id.rvShape);
        rvTexture = findViewById(R.id.rvTexture);
        rvEffect = findViewById(R.id.rvEffect);
        rvSticker = findViewById(R.id.rvSticker);
        rvFont = findViewById(R.id.rvFont);
        rvTextBg = findViewById(R.id.rvTextBg);
        sbBgColor = findViewById(R.id.sbBgColor);
        sbTextColor = findViewById(R.id.sbTextColor);

        // The canvas is square; on a tall screen it takes the full width, and never more than half
        // the height so the options below it stay usable.
        side = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels / 2);
        flCanvas.getLayoutParams().width = side;
        flCanvas.getLayoutParams().height = side;
        // Example: 48dp on a density-3 screen is 144 pixels.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        // Bottom options and sticker tabs share the activity's onClick, which finds which one was
        // hit by its index in the parent.
        for (int i = 0; i < llBottomOptions.getChildCount(); i++) {
            llBottomOptions.getChildAt(i).setOnClickListener(this);
        }
        for (int i = 0; i < llStickerTabs.getChildCount(); i++) {
            llStickerTabs.getChildAt(i).setOnClickListener(this);
        }
        int[] buttons = {R.id.tvBack, R.id.tvSave, R.id.tvCropSticker, R.id.tvAddText, R.id.tvEditText, R.id.tvGallery};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // A tap on an empty area of flParts reaches onClick with v == flParts and clears the
        // selection.
        flParts.setOnClickListener(this);
    }

    private void adapterSetup() {
        shapes = getResources().getStringArray(R.array.logo_shape_array);
        effects = getResources().getStringArray(R.array.logo_effect_array);
        textBgs = getResources().getStringArray(R.array.logo_textbg_array);
        fonts = getResources().getStringArray(R.array.signaturefont_array);
        textures = listAssets(TEXTURE_FOLDER);
        // The shared positions are static, so they are reset here to keep a previous session's
        // choices from showing; font 0 matches the default fonts[0].
        CASOP_AdapterPositionUtils.fontPosition = 0;
        CASOP_AdapterPositionUtils.textBGPosition = -1;
        CASOP_AdapterPositionUtils.logostickerPosition = -1;
        CASOP_AdapterPositionUtils.stampstickerPosition = -1;
        CASOP_AdapterPositionUtils.companylogoPosition = -1;

        // A shape tap replaces shape and redraws the background at once.
        shapeAdapter = new CASOP_BackgroundShapeAdapter(this, shapes, itemHeight, new CASOP_BackgroundShapeAdapter.OnShapeClick() {
            @Override
            public void onClick(int position) {
                shape = shapes[position];
                renderBackground();
            }
        });
        setHorizontal(rvShape, shapeAdapter);
        setHorizontal(rvTexture, new CASOP_TextureAdapter(this, textures, itemHeight, onGetImageOnTouch));
        effectAdapter = new CASOP_EffectAdapter(this, effects, itemHeight, onGetImageOnTouch, new CASOP_EffectAdapter.OnEffectClick() {
            @Override
            public void onClick(int position) {
                effect = effects[position];
                renderBackground();
            }
        });
        setHorizontal(rvEffect, effectAdapter);
        // The font, text background and text colour choices only touch the selected part when it
        // is a text; with an image or no selection they do nothing.
        setHorizontal(rvFont, new CASOP_FontAdapter(this, fonts, itemHeight, new CASOP_On_Selection_font_type() {
            @Override
            public void on_selected_font_style(String fontPath) {
                if (isText(selectedPart)) {
                    component(selectedPart).FONT = fontPath;
                    styleText(selectedPart);
                }
            }
        }));
        setHorizontal(rvTextBg, new CASOP_TextBgAdapter(this, textBgs, itemHeight, onGetImageOnTouch, new CASOP_TextBgAdapter.OnTextBgClick() {
            @Override
            public void onTextBgClick(int position) {
                if (isText(selectedPart)) {
                    component(selectedPart).TEXT_BG = textBgs[position];
                    styleText(selectedPart);
                }
            }
        }));
        // The first sticker folder is loaded at start.
        setStickerTab(0);

        sbBgColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Each colour change redraws the full background bitmap.
                bgColor = color;
                renderBackground();
            }
        });
        sbTextColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                if (isText(selectedPart)) {
                    component(selectedPart).TEXT_COLOR = color;
                    styleText(selectedPart);
                }
            }
        });
    }

    /**
     * The texture list hands back the chosen texture's asset path.
     */
    CASOP_OnGetImageOnTouch onGetImageOnTouch = new CASOP_OnGetImageOnTouch() {
        @Override
        public void ongetPosition(String path, String type, String s, Object o, Object o1, String s1, int position, String s2, String s3, boolean b) {
            // The same listener is handed to the texture, effect and text background lists; only
            // the "Texture" type changes the background here.
            if ("Texture".equals(type)) {
                texture = path;
                renderBackground();
            }
        }
    };

    private void setHorizontal(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the sticker list for the chosen folder, e.g. tab 1 lists "stamp_sticker"; passing
     * this routes a pick to onSnapFilter.
     */
    private void setStickerTab(int tab) {
        for (int i = 0; i < llStickerTabs.getChildCount(); i++) {
            llStickerTabs.getChildAt(i).setSelected(i == tab);
        }
        setHorizontal(rvSticker, new CASOP_StickerAdapter(this, listAssets(STICKER_FOLDERS[tab]), itemHeight, tab, this));
    }

    /**
     * Returns sorted paths such as "texture/name"; when listing throws, the list comes back empty.
     */
    private ArrayList<String> listAssets(String folder) {
        ArrayList<String> list = new ArrayList<>();
        try {
            String[] names = getAssets().list(folder);
            Arrays.sort(names);
            for (String name : names) {
                list.add(folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Shows option panel 0 shape and colour, 1 texture, 2 effect, 3 stickers, 4 text, 5 photo;
     * choosing the photo option opens the gallery.
     */
    public void bottomOptionSelection(int position) {
        // Only the panel at position stays visible and only its option is marked selected.
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
            llBottomOptions.getChildAt(i).setSelected(i == position);
        }
        // Option 5 opens the gallery each time it is chosen.
        if (position == 5) {
            pickImage();
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * Draws the background: the shape's outline filled with the colour, the texture tiled over
     * it, and the effect laid over both at half strength. Outside the shape stays transparent.
     */
    private void renderBackground() {
        // A fresh bitmap each call, so layers from a previous render never remain.
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, side, side);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The shape drawable stretched to the full square acts as an alpha mask for the layers
        // after it.
        canvas.drawBitmap(drawableBitmap(shape), null, rect, paint);
        // SRC_IN keeps the colour only where the shape is opaque, so the rectangle becomes the
        // shape filled with bgColor.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(bgColor);
        canvas.drawRect(rect, paint);
        // SRC_ATOP keeps the texture and effect inside the shape without changing its outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // A missing texture or one whose asset fails to open is skipped.
        Bitmap textureBitmap = texture == null ? null : assetBitmap(texture);
        if (textureBitmap != null) {
            paint.setShader(new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(rect, paint);
            paint.setShader(null);
        }
        if (effect != null) {
            // 128 of 255 is about half opacity.
            paint.setAlpha(128);
            canvas.drawBitmap(drawableBitmap(effect), null, rect, paint);
        }
        ivBackground.setImageBitmap(bitmap);
    }

    private Bitmap drawableBitmap(String name) {
        // The drawable is found by name, so shape and effect entries in the string arrays must
        // match drawable resource names.
        return BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(name, "drawable", getPackageName()));
    }

    private Bitmap assetBitmap(String path) {
        try (InputStream in = getAssets().open(path)) {
            // Returns null when the asset cannot be opened; every caller checks or passes it to
            // addImagePart, which ignores null.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A sticker chosen from one of the three sticker tabs is laid on the canvas.
     */
    @Override
    public void onSnapFilter(String path, String mode, String s) {
        CASOP_TemplateInfo.Component c = new CASOP_TemplateInfo.Component();
        // A sticker keeps its asset path in SRC, so saving writes no file for it and loadTemplate
        // reopens it from assets.
        c.KIND = "sticker";
        c.SRC = path;
        addImagePart(c, assetBitmap(path));
    }

    private void addImagePart(CASOP_TemplateInfo.Component c, Bitmap bitmap) {
        // A missing bitmap adds nothing.
        if (bitmap == null) {
            return;
        }
        // WIDTH 0 marks a new part, which gets a third of the canvas centred; a loaded part keeps
        // its stored size and place.
        if (c.WIDTH == 0) {
            c.WIDTH = 1 / 3f;
            // Example: a 300x150 bitmap gives WIDTH 0.333, HEIGHT 0.167, POS_X 0.333, POS_Y 0.417;
            // with side 1080 the part is 360x180 at (360, 450).
            c.HEIGHT = c.WIDTH * bitmap.getHeight() / bitmap.getWidth();
            c.POS_X = (1 - c.WIDTH) / 2;
            c.POS_Y = (1 - c.HEIGHT) / 2;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        addPart(c, imageView, new FrameLayout.LayoutParams((int) (c.WIDTH * side), (int) (c.HEIGHT * side)));
    }

    private void addTextPart(CASOP_TemplateInfo.Component c) {
        TextView textView = new TextView(this);
        // Text size scales with the canvas, e.g. 135px with 27px side padding on a 1080 canvas.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, side / 8f);
        textView.setPadding(side / 40, 0, side / 40, 0);
        addPart(c, textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // addPart has just selected the new part, so selectedPart is this text here.
        styleText(selectedPart);
    }

    /**
     * Each part is a frame holding the image or text, tagged with its component; the frame shows
     * the selection border and follows the finger.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addPart(CASOP_TemplateInfo.Component c, View content, FrameLayout.LayoutParams params) {
        FrameLayout part = new FrameLayout(this);
        part.setTag(c);
        // Text parts wrap their content; image parts get a fixed frame and the image fills it.
        int size = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        part.addView(content, new FrameLayout.LayoutParams(size, size));
        flParts.addView(part, params);
        // Stored fractions times side give pixel positions.
        part.setX(c.POS_X * side);
        part.setY(c.POS_Y * side);
        part.setOnClickListener(this);
        part.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates minus the part's position give the grip offset.
                        downX = event.getRawX() - v.getX();
                        downY = event.getRawY() - v.getY();
                        moved = false;
                        // Touching a part selects it before any drag starts.
                        selectPart((FrameLayout) v);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.setX(event.getRawX() - downX);
                        v.setY(event.getRawY() - downY);
                        moved = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap without movement still reaches onClick; a drag does not.
                        if (!moved) {
                            v.performClick();
                        }
                        break;
                }
                // Consuming every event keeps the move and up events coming to this part.
                return true;
            }
        });
        // Each new part is selected on arrival.
        selectPart(part);
    }

    private void selectPart(FrameLayout part) {
        if (selectedPart != null) {
            // The border is drawn as the frame's foreground, so clearing it removes only the
            // border.
            selectedPart.setForeground(null);
        }
        selectedPart = part;
        if (part != null) {
            part.setForeground(getDrawable(R.drawable.casop_logo_part_border));
        }
    }

    private static CASOP_TemplateInfo.Component component(View part) {
        // Every child of flParts got its Component tag in addPart, so the cast holds for parts.
        return (CASOP_TemplateInfo.Component) part.getTag();
    }

    private static boolean isText(View part) {
        // Null-safe, so callers can test selectedPart without checking it first.
        return part != null && "text".equals(component(part).KIND);
    }

    private void styleText(FrameLayout part) {
        CASOP_TemplateInfo.Component c = component(part);
        TextView textView = (TextView) part.getChildAt(0);
        textView.setText(c.TEXT);
        textView.setTextColor(c.TEXT_COLOR);
        // A null font or the first entry means the default typeface; any other entry is an asset
        // font path.
        textView.setTypeface(c.FONT == null || c.FONT.equals(fonts[0]) ? Typeface.DEFAULT : Typeface.createFromAsset(getAssets(), c.FONT));
        // A null background clears it; otherwise the name is looked up as a drawable.
        if (c.TEXT_BG == null) {
            textView.setBackgroundResource(0);
        } else {
            textView.setBackgroundResource(getResources().getIdentifier(c.TEXT_BG, "drawable", getPackageName()));
        }
    }

    /**
     * Called by CASOP_EdittextDialogFragment with the text entered: changes the text being edited,
     * or adds a new one.
     */
    public void textAdd(String text) {
        // Editing path: the stored text changes in place and textToEdit is cleared so the next
        // call adds a new text.
        if (textToEdit != null) {
            component(textToEdit).TEXT = text;
            styleText(textToEdit);
            selectPart(textToEdit);
            textToEdit = null;
            return;
        }
        CASOP_TemplateInfo.Component c = new CASOP_TemplateInfo.Component();
        c.KIND = "text";
        c.TEXT = text;
        // A new text starts white, 10% from the left and 40% from the top.
        c.TEXT_COLOR = Color.WHITE;
        c.POS_X = 0.1f;
        c.POS_Y = 0.4f;
        addTextPart(c);
    }

    /**
     * The dialog was cancelled: the pending text is dropped and nothing changes.
     */
    public void onDelete() {
        // Clearing textToEdit keeps a later add from overwriting the text that was being edited.
        textToEdit = null;
    }

    /**
     * The dialog was left with the back key: the pending text is dropped as on cancel.
     */
    public void onDeleteText() {
        onDelete();
    }

    /**
     * CASOP_CropActivity hands back the cropped sticker, which replaces the sticker it was cut
     * from and is kept as an image from then on.
     */
    @Override
    public void ongetSticker() {
        // The cropped result comes through a static field of the crop screen; without a pending
        // part or bitmap nothing changes.
        Bitmap bitmap = CASOP_CropActivity.bitmapImage;
        if (cropPart == null || bitmap == null) {
            return;
        }
        // As an image, saveLogo writes its bitmap to a file and loadTemplate decodes it from that
        // file instead of assets.
        CASOP_TemplateInfo.Component c = component(cropPart);
        c.KIND = "image";
        c.SRC = null;
        ((ImageView) cropPart.getChildAt(0)).setImageBitmap(bitmap);
        // Width stays, height follows the crop's aspect: WIDTH 0.333 and a 200x100 crop give
        // HEIGHT 0.167.
        c.HEIGHT = c.WIDTH * bitmap.getHeight() / bitmap.getWidth();
        cropPart.getLayoutParams().height = (int) (c.HEIGHT * side);
        cropPart.requestLayout();
        // Cleared so a repeated callback does nothing.
        cropPart = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and crops are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            // The chosen photo is copied to a file, since the crop screen reads a file path.
            File file = new File(getCacheDir(), "logo_pick");
            // A null stream from the resolver fails in the read and lands in the
            // NullPointerException branch with the error toast.
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the copy.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | NullPointerException e) {
                new CASOP_ToastUtil(this, getString(R.string.error), Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent(this, CASOP_CropActivity.class);
            intent.putExtra("value", "image");
            intent.putExtra("path", file.getPath());
            // The crop screen's result comes back here as CROP_IMAGE.
            startActivityForResult(intent, CROP_IMAGE);
        } else if (requestCode == CROP_IMAGE) {
            CASOP_TemplateInfo.Component c = new CASOP_TemplateInfo.Component();
            c.KIND = "image";
            // The crop's bitmap is read from the static field; a null one adds nothing.
            addImagePart(c, CASOP_CropActivity.bitmapImage);
        }
    }

    @Override
    public void onClick(View v) {
        // indexOfChild gives -1 for a view outside that parent, so the chain below sorts the click
        // by where v sits.
        int bottom = llBottomOptions.indexOfChild(v);
        int tab = llStickerTabs.indexOfChild(v);
        if (bottom >= 0) {
            bottomOptionSelection(bottom);
        } else if (tab >= 0) {
            setStickerTab(tab);
        } else if (v.getParent() == flParts) {
            selectPart((FrameLayout) v);
        } else if (v == flParts) {
            selectPart(null);
        } else if (v.getId() == R.id.tvBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvSave) {
            saveLogo();
        } else if (v.getId() == R.id.tvAddText) {
            // Cleared so the dialog's result adds a new text rather than editing one.
            textToEdit = null;
            new CASOP_EdittextDialogFragment("").show(getSupportFragmentManager(), "text");
        } else if (v.getId() == R.id.tvEditText) {
            if (isText(selectedPart)) {
                textToEdit = selectedPart;
                new CASOP_EdittextDialogFragment(component(selectedPart).TEXT).show(getSupportFragmentManager(), "text");
            } else {
                new CASOP_ToastUtil(this, getString(R.string.logo_select_text), Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.tvCropSticker) {
            if (selectedPart != null && !isText(selectedPart)) {
                cropPart = selectedPart;
                // Image parts were filled with setImageBitmap, so their drawable is a
                // BitmapDrawable; a mutable copy goes to the crop screen.
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) selectedPart.getChildAt(0)).getDrawable()).getBitmap();
                btmSticker = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Intent intent = new Intent(this, CASOP_CropActivity.class);
                intent.putExtra("value", "sticker");
                // Photos and already cropped parts have no SRC and pass an empty path.
                intent.putExtra("path", component(selectedPart).SRC == null ? "" : component(selectedPart).SRC);
                startActivity(intent);
            } else {
                new CASOP_ToastUtil(this, getString(R.string.logo_select_sticker), Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.tvGallery) {
            pickImage();
        }
    }

    private void loadTemplate() {
        // The handler is closed before the template is used; a missing template leaves the
        // defaults from onCreate.
        CASOP_DatabaseHandler handler = CASOP_DatabaseHandler.getDbHandler(this);
        CASOP_TemplateInfo info = handler.getTemplateInfo(templateId);
        handler.close();
        if (info == null) {
            return;
        }
        shape = info.getSHAPE();
        bgColor = info.getBG_COLOR();
        texture = info.getTEXTURE();
        effect = info.getEFFECT();
        for (CASOP_TemplateInfo.Component c : info.getComponents()) {
            if ("text".equals(c.KIND)) {
                addTextPart(c);
            } else {
                // Stickers reload from assets; photos and cropped parts from the files saveLogo
                // wrote.
                addImagePart(c, "sticker".equals(c.KIND) ? assetBitmap(c.SRC) : BitmapFactory.decodeFile(c.SRC));
            }
        }
        // Each addPart selected its part, so the last one would stay bordered without this.
        selectPart(null);
    }

    /**
     * Writes the canvas as a PNG into the logo folder and stores its template; an edited logo's
     * old file and template are replaced, and the selection follows the new file.
     */
    private void saveLogo() {
        // Deselecting first keeps the selection border out of the saved PNG.
        selectPart(null);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // The canvas is drawn at side x side, so the PNG matches the on-screen square.
        flCanvas.draw(new Canvas(bitmap));
        String directory = getString(R.string.directory_name) + "/" + getString(R.string.Logo_directory_name);
        // Example name: the logo folder name plus "_" and the current milliseconds, also used as
        // the prefix of the part files.
        String name = getString(R.string.Logo_directory_name) + "_" + System.currentTimeMillis();
        File file = new CASOP_StorageUtills(this).storeToPackageDirectory(directory, name + ".png");
        File partsDir = new File(getFilesDir(), "logo_parts");
        partsDir.mkdirs();

        CASOP_TemplateInfo info = new CASOP_TemplateInfo();
        info.setTHUMB_URI(file.getPath());
        info.setTYPE("USER");
        info.setSHAPE(shape);
        info.setBG_COLOR(bgColor);
        info.setTEXTURE(texture);
        info.setEFFECT(effect);
        try {
            writePng(bitmap, file);
            for (int i = 0; i < flParts.getChildCount(); i++) {
                View part = flParts.getChildAt(i);
                CASOP_TemplateInfo.Component c = component(part);
                // Pixel positions go back to fractions, e.g. x 360 on side 1080 stores 0.333.
                c.POS_X = part.getX() / side;
                c.POS_Y = part.getY() / side;
                // Only image parts are written to files; stickers keep their asset path and texts
                // need none.
                if ("image".equals(c.KIND)) {
                    // Photos and cropped stickers are kept beside the database to reopen them.
                    File partFile = new File(partsDir, name + "_" + i + ".png");
                    writePng(((BitmapDrawable) ((ImageView) ((FrameLayout) part).getChildAt(0)).getDrawable()).getBitmap(), partFile);
                    c.SRC = partFile.getPath();
                }
                info.getComponents().add(c);
            }
        } catch (IOException e) {
            new CASOP_ToastUtil(this, getString(R.string.error), Toast.LENGTH_SHORT);
            return;
        }

        CASOP_DatabaseHandler handler = CASOP_DatabaseHandler.getDbHandler(this);
        // Editing deletes the old template and PNG before the new one is inserted.
        if (templateId != -1) {
            handler.deleteTemplateInfo(templateId);
            new CASOP_StorageUtills(this).fileDelete(oldImagePath);
        }
        handler.insertTemplateInfo(info);
        if (templateId != -1) {
            // The edited logo was the selected one; it is now the newest file and template.
            CASOP_SharePreferenceUtils sharePreferenceUtils = new CASOP_SharePreferenceUtils(this, getString(R.string.share_preference_name));
            sharePreferenceUtils.putString(getString(R.string.selected_Logo_Image), file.getPath());
            sharePreferenceUtils.putInt(getString(R.string.selected_Logo_Image_position), handler.getTemplateListDes("USER", "DESC").size() - 1);
        }
        handler.close();
        // Listeners for UPDATE_LOGO refresh before the editor closes.
        sendBroadcast(new Intent(UPDATE_LOGO));
        finish();
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public void onBackPressed() {
        // Back, and the back button through onClick, ask first; Ok leaves without saving, Cancel
        // keeps editing.
        new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setMessage(getString(R.string.backActivityMessage))
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, which) -> finish())
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Only a finishing instance that is still the stored one clears the static handle.
        if (createLogoActivity == this && isFinishing()) {
            createLogoActivity = null;
        }
        super.onDestroy();
    }
}
