/*
 * Draws a 2D game's shapes, images and text through OpenGL ES 1.1 fixed-function calls on
 * GameController.gl. onSurfaceChanged must run first: it fits the design-size area into the
 * surface with capped margins, sets the viewport, blending and client state, and creates the text
 * cache arrays. Offset, pan, scale and rotation live in fields, and each setter rebuilds the
 * modelview matrix through applyTransform. Text becomes GlImage textures in a fixed-size cache
 * keyed by string, typeface and font size, which is emptied all at once when full. Fonts are
 * unpacked from zipped raw resources.
 */
package jp.obdeTia;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLTextCanvas {

	FloatBuffer floatBuffer;//頂点バッファ
	FloatBuffer bufferA;
	FloatBuffer bufferB;
	/**
	 * Copies the array into bufferA and rewinds to 0 so GL reads from the first float; the array
	 * must fit in the buffer, and the eight-float quadVertices of drawLine, fillRect and
	 * drawRectOutline is what goes in here.
	 */
	public FloatBuffer wrapVerticesA( float[] vertices ){ ((Buffer) bufferA.put(vertices)).position(0); return bufferA; }
	/**
	 * Same as wrapVerticesA but for the separate bufferB.
	 */
	public FloatBuffer wrapVerticesB( float[] vertices ){ ((Buffer) bufferB.put(vertices)).position(0); return bufferB; }
	public FloatBuffer getVertexBuffer( float[] vertices ){
		// Four bytes per float in native order. A new direct buffer is allocated on every call,
		// which suits arrays of varying length such as fillCircle's and drawVertices'.
		floatBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) floatBuffer.put(vertices)).position(0);
		return floatBuffer;
	};

	/**
	 * Narrows each double to float and forwards; the values still use the 0–255 scale.
	 */
	public void setColor( double r, double g, double b, double a ){ setColor((float)r, (float)g, (float)b, (float)a); }
	public int colorR;
	public int colorG;
	public int colorB;
	public int colorA;
	float alpha = 1;
	/**
	 * Channels are on a 0–255 scale. Each is truncated to int and stored, then mapped to GL 16.16
	 * fixed point where 0x10000 means 1.0, so 255 gives 255 * 65536 / 255 = 65536. Alpha is first
	 * scaled by the alpha field: with alpha 0.5 and a = 255, (int)127.5 = 127, and 127 * 65536 /
	 * 255 = 32639, just under half.
	 */
	public void setColor( float r, float g, float b, float a ){
	    colorR = (int)(r);
	    colorG = (int)(g);
	    colorB = (int)(b);
	    colorA = (int)(a);
	    GameController.gl.glColor4x((int)r * 0x10000 / 255,(int)g * 0x10000 / 255,(int)b * 0x10000 / 255,(int)(alpha * a) * 0x10000 / 255);
	};
	public int blendMode;
	/**
	 * Picks a glBlendFunc by number, where result = src * first + dst * second. 0 is normal alpha
	 * blending, 1 and 4 are both additive with source alpha, and 2 is multiply (dst scaled by
	 * source colour). 3 is screen, 5 is premultiplied-alpha over, 6 writes zero to every channel,
	 * and 7 gives (1 - dst) times source. Any other number is stored in blendMode but leaves the
	 * GL blend function as it was.
	 */
	public void setBlendMode( int _mode ){
		blendMode = _mode;

	    if( _mode == 0 ) //0通常
	        GameController.gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	    else if( _mode == 1 )//1加算
	        GameController.gl.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	    else if( _mode == 2 )
	        GameController.gl.glBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_COLOR);
	    else if( _mode == 3 )
	        GameController.gl.glBlendFunc(GL11.GL_ONE_MINUS_DST_COLOR, GL11.GL_ONE);
	    else if( _mode == 4 )
	        GameController.gl.glBlendFunc( GL11.GL_SRC_ALPHA, GL11.GL_ONE );
	    else if( _mode == 5 )
	        GameController.gl.glBlendFunc( GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA );
	    else if( _mode == 6 )
	        GameController.gl.glBlendFunc( GL11.GL_ZERO, GL11.GL_ZERO );
	    else if( _mode == 7 )
	        GameController.gl.glBlendFunc( GL11.GL_ONE_MINUS_DST_COLOR, GL11.GL_ZERO );
	};
	/**
	 * Passed as the last argument to every drawRegion and drawOriented call made here; drawText
	 * places text by its own alignment argument instead.
	 */
	public int textAlign;
	public void setTextAlign( int _align ){
	    textAlign = _align;
	};

	public int viewportX;
	public int viewportY;
	public int doubleSize = 0;//0より大きいとき画像は2倍サイズとして扱う
	public int fontSize;
	/**
	 * Pixels per design unit, set by onSurfaceChanged and also the scale that text and debug digit
	 * images are made at; FontSizeUpdater may replace it with 2.3 from another thread.
	 */
	public float viewScale;
	/**
	 * Scratch xy array for four points, overwritten by each drawLine, fillRect and drawRectOutline
	 * call before it is copied into bufferA.
	 */
	private float[] quadVertices = new float[1 * 2 * 4];//4頂点分のxy
	public void release(){
	}

    /**
     * Takes the surface size in pixels and scales the design area by the smaller axis ratio so it
     * fits whole. The margin on the axis picked by isLandscape (x in landscape, y in portrait) is
     * capped at 44 design units per side, and the viewport is centred. Example in portrait: design
     * 640x960 on 1080x1920 gives ratios 1.6875 and 2.0, so scale 1.6875. Then offsetY = (1920 -
     * 1620) / 2 / 1.6875 = 88, capped to 44, scaleY = 960 + 88 = 1048, and the viewport is 1080 x
     * 1768 at y 75.
     */
    public void onSurfaceChanged(final GL10 g, final int _width, final int _height) {
    	
	    GameController.gl = (GL11)g;
	    GameController.viewWidth = _width;
	    GameController.viewHeight = _height;

	    boolean _localized = global.config.forceLocale;
        
	    float i_to_a_scale;
	    int w;
	    int h;
        w = global.config.designWidth;
        h = global.config.designHeight;
        // ai is the horizontal and ia the vertical pixels per design unit.
        float ai = (float)GameController.viewWidth / w;
        float ia = (float)GameController.viewHeight / h;
        //縦横で小さい方の倍率に合わせる
        if (ai>ia) {
        	i_to_a_scale = ia;
        }else{
        	i_to_a_scale = ai;
        }

	    // Half the unused pixels on each axis, converted back to design units and truncated; the
	    // axis whose ratio was chosen comes out at 0.
	    GameController.offsetX = (int)(((((float)_width)-(((float) w)*i_to_a_scale) )/2/i_to_a_scale));
	    GameController.offsetY = (int)(((((float)_height)-(((float) h)*i_to_a_scale))/2/i_to_a_scale));

        viewScale = (float)(i_to_a_scale);
        // Only one axis keeps a margin: landscape keeps x and zeroes y, portrait does the reverse.
        // scaleX and scaleY become the visible extent in design units, the design size plus both
        // margins.
        if( global.isLandscape ){
            if(GameController.offsetX > 44){ GameController.offsetX = 44; }
            GameController.offsetY = 1.0f * 0;
            GameController.scaleX = (w+ GameController.offsetX * 2);
            GameController.scaleY = (h);
            DebugLog.logAll( "i_to_a_scale??", 1f * i_to_a_scale, _width / GameController.scaleX, _width,GameController.scaleX , ai , ia  );
        }else{
            if(GameController.offsetY > 44){ GameController.offsetY = 44; }
            GameController.offsetX = 1.0f * 0;
            GameController.scaleY = (h+ GameController.offsetY * 2);
            GameController.scaleX = (w);
        }
        	
        // worldLeft and worldTop take the design width and height, and worldRight and worldBottom
        // the negated margins; applyTransform builds its projection from worldLeft, worldTop and
        // the two offsets.
        GameController.worldLeft = (w);
        GameController.worldTop = (h);
        GameController.worldRight = 0f-GameController.offsetX;
        GameController.worldBottom = 0f-GameController.offsetY;
        GameController.zoom=(GameController.worldLeft + GameController.offsetX);
        GameController.rotation= (GameController.worldTop +GameController.offsetY);
        
        // Centres the scaled visible extent in pixels, truncating any fraction, so 75.75 becomes
        // 75; with a capped margin, a band on that axis stays outside the viewport.
        viewportX = (int)((_width  - (GameController.scaleX * viewScale)) / 2);
        viewportY = (int)((_height - (GameController.scaleY * viewScale)) / 2);
        DebugLog.logFive( "Global.gapRetina4X",  GameController.offsetX,  GameController.offsetY, viewportX, viewportY  );
        DebugLog.logSix( "_width" , _width, _height, "  " , (GameController.scaleX * viewScale), (GameController.scaleY * viewScale)  );
        
        GameController.gl.glViewport(viewportX, viewportY, (int)(GameController.scaleX * viewScale), (int)(GameController.scaleY * viewScale));
        
        
        global.helper.initBuffers();
        
	        // Resets drawing state to white, normal blending, left alignment and zero offset. With
	        // scale 100, the pan shift in applyTransform is zero whatever pan point is passed.
	        setColor(255, 255, 255, 255);//init 白
	        setBlendMode(0);
	        setTextAlign(0);
	        setOffset(0, 0);
	        setPanAndScale(w, h, 100, 100);
	        applyTransform();

	        // Clears once to opaque black, then turns on blending and texturing and enables the
	        // vertex and texture-coordinate arrays the draw calls rely on.
	        GameController.gl.glClearColor(0, 0, 0, 1);
	        GameController.gl.glClear(GL11.GL_COLOR_BUFFER_BIT);
	        GameController.gl.glEnable(GL11.GL_BLEND);
	        GameController.gl.glEnable(GL11.GL_TEXTURE_2D);
	        GameController.gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
	        GameController.gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
	        // Copied before FontSizeUpdater is started below, which reads it.
	        baseUrl = global.baseUrl;
	        	        
	        // With no depth, stencil, alpha test or lighting, drawing order alone decides what
	        // ends up on top.
	        GameController.gl.glShadeModel(GL11.GL_FLAT);
	        GameController.gl.glDisable(GL11.GL_DEPTH_TEST);
	        GameController.gl.glDisable(GL11.GL_STENCIL_TEST);
	        GameController.gl.glDisable(GL11.GL_ALPHA_TEST);
	        GameController.gl.glDisable(GL11.GL_LIGHTING);
	        // Applies the stored culling flag, which is false unless setCullFaceEnabled changed
	        // it; counter-clockwise triangles count as front faces, and back faces are culled when
	        // culling is on.
	        setCullFaceEnabled(_cullFaceEnabled);
	        GameController.gl.glFrontFace(GL11.GL_CCW);
	        GameController.gl.glCullFace(GL11.GL_BACK);
	    
	        // The cache arrays are created here on every call, replacing earlier entries;
	        // drawText, findTextSlot and clearTextCache read them, so none of these may run before
	        // this method.
	        cachedNames = new String[cacheSize];
	        cachedTypefaces = new Typeface[cacheSize];
	        cachedSizes = new int[cacheSize];
	        cachedTexts = new GlImage[cacheSize];
	        for( int i=0;i<cacheSize;i++ ){ cachedTexts[i] = null; }
	        // The updater runs on its own thread and may set viewScale after this method has
	        // returned.
	        Thread thread = new Thread(new FontSizeUpdater(this));
	    	thread.start();
	        
    }

    /**
     * Stores the flag and switches GL_CULL_FACE to match; it uses GameController.gl, so it needs
     * the GL set by onSurfaceChanged.
     */
    void setCullFaceEnabled(boolean _enabled) {
        _cullFaceEnabled = _enabled;
        if (_cullFaceEnabled) {
            GameController.gl.glEnable(GL11.GL_CULL_FACE);
        } else {
            GameController.gl.glDisable(GL11.GL_CULL_FACE);
        }
    }
    boolean _cullFaceEnabled = false;

    
	/**
	 * Clears the colour buffer with the clear colour set in onSurfaceChanged and re-enables
	 * texturing for the frame.
	 */
	public void beginFrame(){
	    GameController.gl.glClear(GL11.GL_COLOR_BUFFER_BIT);
	    GameController.gl.glEnable(GL11.GL_TEXTURE_2D);
	}
	/**
	 * Picks the colour, normal blending, that the following fillRect calls fill with: GLRenderer
	 * paints the masks outside the design area black, and the whole screen white while loading.
	 */
	public void clear( float r, float g, float b, float a ){
	    setBlendMode(0);
	    setColor(r, g, b, a);
	}
	public float   offsetX, offsetY;
	/**
	 * Each setter stores its values and rebuilds the whole matrix through applyTransform, so
	 * values set by the other setters are kept.
	 */
	public void setOffset( float _x, float _y ){
	    offsetX = _x;
	    offsetY = _y;
        applyTransform();
	};
	/**
	 * posX, posY and rotation are read only by applyTransform; rotation is in radians.
	 */
	public float panX,panY,scaleX,scaleY,posX,posY,rotation;
	public void setPanAndScale( float _panX, float _panY, float _scaleX, float _scaleY ){
	    panX   = _panX;
	    panY   = _panY;
	    scaleX = _scaleX;
	    scaleY = _scaleY;
        applyTransform();
	};
	/**
	 * Rebuilds the matrix from identity in a fixed order: projection, percent scale about the pan
	 * point, rotation about (posX + offsetX, posY + offsetY), then the offset. glOrthof is applied
	 * while modelview is the current matrix, so the whole transform lives in the modelview matrix.
	 */
	public void applyTransform(){
	    GameController.gl.glMatrixMode(GL11.GL_MODELVIEW);
	    GameController.gl.glLoadIdentity();
	    float skewX = GameController.worldLeft * 100 / scaleX - GameController.worldLeft;
	    float skewY = GameController.worldTop * 100 / scaleY - GameController.worldTop;
	    // In screen coordinates the view spans 0..scaleX by 0..scaleY. Otherwise it spans the
	    // design area widened by the margins, from -offset to design size plus offset. Both have y
	    // pointing down.
	    if( global.screenCoordinates ){
	        GameController.gl.glOrthof(0, GameController.scaleX, GameController.scaleY, 0, 1, -1);
	    }else{
	        GameController.gl.glOrthof(-GameController.offsetX, GameController.worldLeft + GameController.offsetX, GameController.worldTop + GameController.offsetY, -GameController.offsetY, 1, -1);
	    }
	    // Scale values are percentages: 100 draws at 1x and 200 at 2x.
	    GameController.gl.glScalef(scaleX * 0.01f, scaleY * 0.01f, 1);
	    // This shift keeps the pan point fixed under the scale. With panX 320 and scaleX 200, the
	    // factor is 2 and the shift is 160 - 320 = -160, so x = 320 maps to 2 * (320 - 160) = 320.
	    GameController.gl.glTranslatef(panX * 100 / scaleX - panX, panY * 100 / scaleY - panY, 0);
	    //回転後の位置ずれを戻してから回転する
	    TouchPoint pivot = GameController.newTouchPoint(posX + offsetX, posY + offsetY);
	    global.helper.rotatePoint(pivot, 0, 0, rotation);
	    GameController.gl.glTranslatef(posX + offsetX - pivot.posX, posY + offsetY - pivot.posY, 0);
	    // Converts radians to degrees for glRotatef: rotation 1.5707964 turns by 90 degrees about
	    // the z axis.
	    GameController.gl.glRotatef(rotation * 180 / 3.1415927f, 0, 0, 1);
	    // Applied last, so the offset moves drawing along the rotated and scaled axes.
	    GameController.gl.glTranslatef(offsetX, offsetY, 0);
	}
	/**
	 * Returns 0 for a typeface with no recorded width; getFontHeight does the same, and
	 * measureText then adds no extra spacing.
	 */
	public float getFontWidth( Typeface _font ){
		return (fontsWidth.containsKey(_font)) ? (fontsWidth.get(_font) ) : 0f ;
	}
	public float getFontHeight( Typeface _font ){
		return (fontsHeight.containsKey(_font)) ? (fontsHeight.get(_font) ) : 0f ;
	}
	/**
	 * Maps each load name to its Typeface.
	 */
	private HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();
	/**
	 * Maps a raw resource name to the load name it was last loaded under.
	 */
	private HashMap<String,String> fontLoadNames = new HashMap<String,String>();
	private HashMap<Typeface, Float> fontsWidth = new HashMap<Typeface, Float>();
	private HashMap<Typeface, Float> fontsHeight = new HashMap<Typeface,Float>();
	public boolean customFontLoaded = false;
	private int digitIndex;
	/**
	 * Number of text slots; the cache arrays are sized from it in onSurfaceChanged, and every
	 * cache loop runs up to it.
	 */
	public static int cacheSize = 50;
	public String[] cachedNames;
	public Typeface[] cachedTypefaces;
	public int[] cachedSizes;
	public GlImage[] cachedTexts;
	//rawリソースのzipから最初のエントリを展開してフォントとして読み込む
    public void loadFont( String fontName, String loadName ){
        Typeface font = null;
        if( fontLoadNames.containsKey( fontName ) ){//読み込み済みなら定義のみ加える
        	String bName = fontLoadNames.get( fontName );
        	// Only reuses the typeface when the earlier load succeeded; otherwise the resource is
        	// unpacked and loaded again.
        	if( fonts.containsKey( bName ) ){
        		fonts.put( loadName, fonts.get( bName ) );
    			return;
    		}
        }
    	Locale locale =  Locale.getDefault();
    	
    	boolean forceLocale = global.config.forceLocale;
    	
    	// Unless forceLocale is set, only a default locale of Japanese or English goes on. Any
    	// other locale returns before anything is recorded, so getTypeface falls back for this
    	// name.
    	if( !forceLocale )
    	if( locale == null || !locale.getLanguage().equals("ja") &&  !locale.getLanguage().equals("en") ){ return; }
    	
    	String path = null;
    	try {
    		// getIdentifier yields 0 for a missing resource, and openRawResource then throws. That
    		// and any I/O failure are caught and printed, leaving path null unless it was already
    		// set.
    		int id = global.activity.getResources().getIdentifier( fontName, "raw", global.activity.getPackageName());  
	    	
	    	InputStream input = global.activity.getResources().openRawResource(id);
	        
	        ZipInputStream zis = new ZipInputStream(input);
	        
	        ZipEntry ze = zis.getNextEntry();
	        if(ze != null) {
	            // The entry is written under its own name in the app's files directory, replacing
	            // any file already there (append is false).
	            path = global.activity.getFilesDir().toString() + "/" + ze.getName();
	            
	            FileOutputStream fos = new FileOutputStream(path, false);
	            byte[] buf = new byte[1024];
	            for(;;) {
	                int len = zis.read(buf, 0, buf.length);
	                // read returns -1 at the end of the entry; otherwise only the bytes actually
	                // read are written.
	                if(len <= -1) { break; }
	                fos.write(buf, 0, len);
	            }
	            fos.close();
	            zis.closeEntry();
	        }		        
	        zis.close();
	    }catch(Exception e) {
        	e.printStackTrace();
	    }

	    if(path != null) {
	        try {
	        	// createFromFile throws a RuntimeException for a file it cannot use; it is
	        	// swallowed, and font stays null.
	        	font = Typeface.createFromFile( path );
	        }catch(RuntimeException e) {
	        }
	    }
	    if(font != null) {
	        customFontLoaded = true;
	        fonts.put( loadName, font );
	    }
	    // Recorded even when loading failed, so a later call with the same fontName passes the
	    // alias check, finds no typeface and tries the load again.
	    fontLoadNames.put( fontName, loadName);
    }
    /**
     * Lookup order: the exact load name first, then the system default for DEBUG_DEFAULT,
     * otherwise the typeface loaded as default, and last the system default. A null or unknown
     * name gets the custom default font when one loaded.
     */
    public Typeface getTypeface( String fontName ){
    	if( fontName != null && fonts.containsKey( fontName ) ){ return fonts.get( fontName ); }
    	if( fontName != null && fontName.equals( "DEBUG_DEFAULT" ) ){
    		return Typeface.create( Typeface.DEFAULT, Typeface.NORMAL);
    	}
    	else{
    		if( fonts.containsKey( "default" ) ){ return fonts.get( "default" ); }
    	}
    	return Typeface.create( Typeface.DEFAULT, Typeface.NORMAL);
    }
	private float[] spareMatrix = new float[16];
	private float[] savedMatrix = new float[16];
	GameController global;
	String baseUrl;
	/**
	 * global must be set before loadFont, which reads its config and activity; the raw resource
	 * named font becomes the typeface for default.
	 */
	public GLTextCanvas(GameController _global ){
		global = _global;
		
		loadFont( "font", "default" );
	    
	};

    /**
     * Uses the first four floats of quadVertices for the two end points.
     */
    public void drawLine( float _x1, float _y1, float _x2, float _y2 ){
        quadVertices[0] = _x1; quadVertices[1] = _y1;
        quadVertices[2] = _x2; quadVertices[3] = _y2;

        // Untextured primitives are drawn with GL_TEXTURE_2D off, and it is switched back on
        // afterwards, restoring the state onSurfaceChanged and beginFrame set.
        GameController.gl.glDisable(GL11.GL_TEXTURE_2D);
        GameController.gl.glVertexPointer(2, GL11.GL_FLOAT, 0, wrapVerticesA(quadVertices));
        GameController.gl.glDrawArrays(GL11.GL_LINES, 0, 2);
        GameController.gl.glEnable(GL11.GL_TEXTURE_2D);

    }
    public void drawVertices( float[] _vertices, int _countVertices ){ drawVertices(_vertices, _countVertices, GL11.GL_TRIANGLE_FAN); }
    /**
     * _vertices holds x,y pairs, and _countVertices counts pairs, not floats; the short overload
     * uses a triangle fan. Each call copies into a new direct buffer.
     */
    public void drawVertices( float[] _vertices, int _countVertices, int _mode ){
        GameController.gl.glDisable(GL11.GL_TEXTURE_2D);
        GameController.gl.glVertexPointer(2, GL11.GL_FLOAT, 0, getVertexBuffer(_vertices));
        GameController.gl.glDrawArrays(_mode, 0, _countVertices);
        GameController.gl.glEnable(GL11.GL_TEXTURE_2D);
    }

    /**
     * The corners go in zigzag order (top-left, bottom-left, top-right, bottom-right), so the
     * strip forms two triangles covering the rectangle.
     */
    public void fillRect( float _x, float _y, float _width, float _height ){
        quadVertices[0] = _x         ; quadVertices[1] = _y;
        quadVertices[2] = _x         ; quadVertices[3] = _y + _height;
        quadVertices[4] = _x + _width; quadVertices[5] = _y;
        quadVertices[6] = _x + _width; quadVertices[7] = _y + _height;

        GameController.gl.glDisable(GL11.GL_TEXTURE_2D);
        GameController.gl.glVertexPointer(2, GL11.GL_FLOAT, 0, wrapVerticesA(quadVertices));
        GameController.gl.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
        GameController.gl.glEnable(GL11.GL_TEXTURE_2D);
    }
    /**
     * Unlike fillRect, the corners run around the edge, since GL_LINE_LOOP joins them in order and
     * closes back to the first.
     */
    public void drawRectOutline( float _x, float _y, float _width, float _height ){
        quadVertices[0] = _x;          quadVertices[1] = _y;
        quadVertices[2] = _x;          quadVertices[3] = _y + _height;
        quadVertices[4] = _x + _width; quadVertices[5] = _y + _height;
        quadVertices[6] = _x + _width; quadVertices[7] = _y;

        GameController.gl.glDisable(GL11.GL_TEXTURE_2D);
        GameController.gl.glVertexPointer(2, GL11.GL_FLOAT, 0, wrapVerticesA(quadVertices));
        GameController.gl.glDrawArrays(GL11.GL_LINE_LOOP, 0, 4);
        GameController.gl.glEnable(GL11.GL_TEXTURE_2D);
    }
    /**
     * Fills an ellipse with radii _x and _y as _count triangles, each from the centre to two
     * neighbouring rim points. The first rim point is at angle 0, (cx + x, cy), and the last lands
     * back on it at 2π. With _count 4 the rim points are at 90, 180, 270 and 360 degrees, giving a
     * diamond; _count 0 draws nothing.
     */
    public void fillCircle( float _cx, float _cy, float _x, float _y, int _count ){
        float[] vertices = new float[_count * 3 * 2];
        //中心から扇状に三角形を並べる
        int vertPos = 0;
        float x1 = _cx + _x;
        float y1 = _cy;
        for( int i = 0; i < _count; i++ ){
            float t = (float)(2.0f / _count * (i+1) * Math.PI);
            vertices[vertPos  ] = _cx; vertices[vertPos+1] = _cy;//中心
            vertices[vertPos+2] = x1;  vertices[vertPos+3] = y1;
            // x1,y1 carry this triangle's far rim point into the next triangle as its near one.
            x1 = (float)Math.cos( t ) * _x+_cx;
            y1 = (float)Math.sin( t ) * _y+_cy;
            vertices[vertPos+4] = x1;  vertices[vertPos+5] = y1;
            vertPos += 6;
        }
        GameController.gl.glDisable(GL11.GL_TEXTURE_2D);
        GameController.gl.glVertexPointer(2, GL11.GL_FLOAT, 0, getVertexBuffer(vertices));
        GameController.gl.glDrawArrays(GL11.GL_TRIANGLES, 0, _count * 3);
        GameController.gl.glEnable(GL11.GL_TEXTURE_2D);
    }
    /**
     * Fills the whole viewport with one colour. The modelview matrix is saved, replaced by a unit
     * square with (0,0) at top-left, and reloaded afterwards. This relies on modelview being the
     * current matrix mode, as applyTransform leaves it, and the colour stays set afterwards.
     */
    public void drawScreenQuad(float r, float g, float b, float a) {
	    GameController.gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, savedMatrix, 0);
	
	    GameController.gl.glLoadIdentity();
	    GameController.gl.glOrthof(0, 1, 1, 0, 1, -1);
	
	    setColor(r, g, b, a);
	    fillRect(0, 0, 1, 1);
	    GameController.gl.glMatrixMode(GL11.GL_MODELVIEW);
	    GameController.gl.glLoadMatrixf(savedMatrix, 0);
	}
    /**
     * Draws the whole image at its own size; a null image is skipped, as in the other drawImage
     * methods.
     */
    public void drawImage( GlImage _image, float _x, float _y ){
    	if( _image != null ){
	        drawImageRegion( _image, _x, _y, _image.getWidth(), _image.getHeight(), 0,0, _image.getWidth(), _image.getHeight());
    	}
    }
    /**
     * Scales are percentages. In double-size mode the image counts as twice its texture size: a
     * 32x16 image at 50 becomes 32x16 on screen from a 64x32 source region, which drawImageRegion
     * halves back. Otherwise it becomes 16x8.
     */
    public void drawImageScaled( GlImage _image, float _x, float _y, float _scaleX, float _scaleY ){
    	if( _image != null ){
    		if( doubleSize > 0 ){
		        drawImageRegion( _image, _x, _y, _image.getWidth() * 2 * _scaleX / 100, _image.getHeight() * 2 * _scaleY / 100, 0,0, _image.getWidth()*2, _image.getHeight()*2);
    		}else{
		        drawImageRegion( _image, _x, _y, _image.getWidth() * _scaleX / 100, _image.getHeight() * _scaleY / 100, 0,0, _image.getWidth()  , _image.getHeight()  );
    		}
    	}
    }
    /**
     * Passes both arrays straight to the image; doubleSize and textAlign play no part here.
     */
    public void drawImageWithUV( GlImage _image, float[] _uv, float[] _vUv ){
    	if( _image != null ){
    		_image.draw( _uv, _vUv );

    	}
	}

    /**
     * Uses the same double-size source conversion as drawImageRegion, passed to drawOriented along
     * with a destination array.
     */
    public void drawImageClipped(GlImage image, float[] dest, float x, float y, float width, float height) {
        if( image != null ){
        	if( doubleSize > 0 ){
            	image.drawOriented(dest, (x+1)/2, (y+1)/2, (width-2)/2, (height-2)/2, textAlign);
        	}else{
        		image.drawOriented(dest, x, y, width, height, textAlign);
        	}
        }
    }
    /**
     * In double-size mode source coordinates come at double scale and are halved, moving each edge
     * in by half a unit: offset 10 and width 40 become 5.5 and 19. Destination values pass through
     * unchanged.
     */
    public void drawImageRegion( GlImage image, float destX, float destY, float destWidth, float destHeight, float  offsetX, float  offsetY, float  width, float  height ){
        if( image != null ){
        	if( doubleSize > 0 ){
            	image.drawRegion( destX, destY, destWidth, destHeight, (offsetX+1)/2, (offsetY+1)/2, (width-2)/2, (height-2)/2, textAlign);//2倍サイズなので半分に
        	}else{
        		image.drawRegion( destX, destY, destWidth, destHeight, offsetX, offsetY, width, height, textAlign);
        	}
        }
    }
    /**
     * Draws all but the bottom five rows of the image at its own size; drawText uses it for
     * left-aligned text.
     */
    public void drawImageTrimmed( GlImage _image, float _x, float _y ){
    	if( _image != null ){
	        _image.drawRegion( _x, _y, _image.getWidth(), _image.getHeight()-5, 0,0, _image.getWidth(), _image.getHeight()-5, textAlign);
    	}
    }
    /**
     * Like drawImageTrimmed but starting half of size.width to the left, so x is the horizontal
     * centre.
     */
    public void drawImageCentered( GlImage _image, float _x, float _y ){
    	if( _image != null ){
	        _image.drawRegion( _x - (_image.size.width/2), _y, _image.getWidth(), _image.getHeight()-5, 0,0, _image.getWidth(), _image.getHeight()-5, textAlign);
    	}
    }
    /**
     * Returns the slot for the text at the current font size, emptying the cache first when it is
     * full. After clearing, slot 0 is free, so the second lookup succeeds while cacheSize is
     * positive.
     */
    public int findTextSlot( String _str, String _typeface ){
    	int i;
    	i = findOrAddTextSlot( _str, _typeface );
    	if( i >= cacheSize ){//キャッシュ溢れた時にキャッシュ掃除
    		clearTextCache();
    		i = findOrAddTextSlot( _str, _typeface );
    	}
    	return i;
    }
	/**
	 * Deletes each cached texture and nulls every name, so findOrAddTextSlot refills from slot 0.
	 * Typefaces and sizes are left in place and overwritten when a slot is reused.
	 */
	public void clearTextCache(){
		//キャッシュ溢れた時の作り変え
		for( int i = 0; i<cacheSize; i++ ){
			cachedNames[i] = null;
			if( cachedTexts[i] != null ){
				cachedTexts[i].deleteTexture();
			}
			cachedTexts[i] = null;
		}
	}
    /**
     * Linear scan that relies on slots being filled from 0 without gaps: the first empty slot ends
     * the search and gets a new GlImage made from the string, fontSize, viewScale and typeface. A
     * hit needs the same string, typeface and font size. Returns cacheSize when every slot is
     * taken and none match.
     */
    private int findOrAddTextSlot(String _str, String _typeface) {
        int i;
        for (i = 0; i<cacheSize; i++) {
            if (cachedNames[i] == null) {//まだ新規追加
                cachedNames[i] = _str;
                cachedTypefaces[i] = getTypeface( _typeface );
                cachedSizes[i] = fontSize;
                cachedTexts[i] = new GlImage(this, _str, fontSize, viewScale, cachedTypefaces[i]);
                break;
            }

            if (cachedNames[i].equals(_str) && cachedTypefaces[i].equals(getTypeface( _typeface )) && cachedSizes[i] == fontSize) {
                break;
            }
        }
        return i;
    }

    /**
     * A null string returns 0 here, while the longer overloads return x for null or empty text.
     */
    public float drawText( String str, float x, float y ){
    	float result;
    	result = str == null ? 0 : (float)drawText( str, x, y, 0, null );
    	return result;
    }
    public float drawText( String str, float x, float y, int _textAlign ){
    	float result;
    	result = drawText( str, x, y, _textAlign, null );
    	return result;
    }
    /**
     * Returns the x where drawing ended: x plus the text width for align 0, or x plus half the
     * width for align 1, where text is centred on x. Any other align draws nothing and returns 0.
     * Example: width 80 at x 10 returns 90 for align 0 and 50 for align 1.
     */
    public float drawText( String str, float x, float y, int _textAlign, String _typeface ){
    	float result = x;
        if (str != null && str.length() != 0) {
            int slotNum;
        	slotNum = findOrAddTextSlot( str, _typeface );
            if( slotNum < cacheSize ){
                if( _textAlign == 0 ){
                	this.drawImageTrimmed( cachedTexts[slotNum], x, y );
                	result += cachedTexts[slotNum].size.width;
                }
                else if( _textAlign == 1 ){
                	this.drawImageCentered( cachedTexts[slotNum], x, y );
                	result += cachedTexts[slotNum].size.width / 2;
                }
                else{
                	result = 0f;
                }
            }else{
            	// The cache was full, so it is emptied and the call repeated, which then finds
            	// slot 0 free.
            	clearTextCache();
            	result = drawText(str, x, y, _textAlign, _typeface);
            }
        }
        return result;
    }
	/**
	 * Draws the decimal digits of value from a strip image holding 0 to 9 side by side, fontWidth
	 * wide each, placing the ones digit first at the right end. For value 407 and digitWidth 10, 7
	 * goes at x + 20 from source x 7 * fontWidth, 0 at x + 10 and 4 at x. It returns x + 30.
	 */
	public float drawNumber(GlImage digitImage, long value, float x, float y, int fontWidth, int digitWidth) {
	    String valueStr = String.valueOf(value);
	    int valueDigit = valueStr.length();
	    for( digitIndex = 0; digitIndex < valueDigit; digitIndex++ ){
	    	digitImage.drawRegion( x + ((valueDigit - digitIndex - 1) * digitWidth), y, fontWidth, digitImage.getHeight(), (value%10) * fontWidth, 0, fontWidth, digitImage.getHeight(), textAlign );
	        value /= 10;
	    }
	    return x + (valueDigit * digitWidth);
	}
    /**
     * Width is the Paint measurement at the scaled size plus, per character,
     * getFontHeight(typeface) * scale * fontSize / 20, all divided by scale and truncated. Height
     * is just the font size. Example: 120 measured pixels at scale 2 with no font entry give width
     * 60.
     */
    public Size measureText( String _str, int _fontSize, float _scale, Typeface _typeface ){
	    Size size = null;
	    	
	    Paint paint = new Paint();
	    
	    paint.setTextSize(_fontSize * _scale);
	    paint.setAntiAlias(true);
	    paint.setTypeface( _typeface );
	
	    size = new Size( (int)((paint.measureText(_str) + (_str.length() * getFontHeight( _typeface ) * _scale * _fontSize / 20 )) / _scale), _fontSize );
	    
	    return size;
	}
    /**
     * Null text measures as width 0 here and as the current fontSize in getTextHeight; otherwise
     * both use fontSize, viewScale and the named typeface.
     */
    public float getTextWidth( String _str, String _typeface ){
    	float result;
    	result = _str == null ? 0 : measureText( _str, fontSize, viewScale, getTypeface( _typeface ) ).width;
    	return result;
    }
    public float getTextHeight( String _str, String _typeface ){
    	float result;
    	result = _str == null ? fontSize : measureText( _str, fontSize, viewScale, getTypeface( _typeface ) ).height;
    	return result;
    }

	public GlImage debugText;
	/**
	 * The debug digits made by setDebugFontSize, whose texture GLRenderer has init make again
	 * when the surface is created anew; null while there are none.
	 */
	public GlImage pendingTexture;
	public int  debugFontSize;
	/**
	 * Stores the size and makes a new digit image at the current viewScale, marking it as the
	 * pending texture.
	 */
	public void setDebugFontSize( int _fontSize ){
		debugFontSize = _fontSize;
		debugText = new GlImage(this, debugFontSize, viewScale);
		pendingTexture = debugText;
	}
	/**
	 * Remakes the digit image at the stored debugFontSize and current viewScale and marks it
	 * pending.
	 */
	public void init(){
		rebuildDebugText();
		pendingTexture = debugText;
	}
	public void rebuildDebugText(){
		Log.v("MemoryInfo" ,"reMakeDebugMathString");
		debugText = new GlImage(this, debugFontSize, viewScale);
	}
    /**
     * Uses the digit image's digitWidth as the source cell width and digitScaledWidth as the
     * on-screen step; setDebugFontSize or init must have made debugText first.
     */
    public float drawDebugNumber( long _value, float x, float y){
    	return drawNumber( debugText, _value, x, y, debugText.digitWidth, debugText.digitScaledWidth );
    }
	/**
	 * Logs available memory and the low-memory threshold, converting bytes to whole megabytes.
	 */
	public void logMemoryInfo() {
		
	    ActivityManager activityManager = (ActivityManager) global.activity.getSystemService(Context.ACTIVITY_SERVICE);
	    
	    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
	    
	    activityManager.getMemoryInfo(info);
	    
	    Log.v("MemoryInfo", "利用可能な空きメモリ[MB] = "     + (int)(info.availMem  /1024/1024));
	    Log.v("MemoryInfo", "落ちるメモリ[MB] = " + (int)(info.threshold/1024/1024));

	}
	
}
