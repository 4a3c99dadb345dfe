/*
 * Builds a recommendation list from text values returned by GameShopCanvas.lookup: one "more
 * games" description and URL pair, plus numbered games whose name, description and URL keys end in
 * 0, 1, 2 and so on. The constructor clears the state, loads the pair and then loads the games in
 * index order. Icons come from /rec<index>.png resources, and URLs are opened with
 * MIDlet.platformRequest.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 精彩游戏推荐。
 */
public class RecommendedGames {
	/** .jad文件中“更多游戏--描述”的关键字。 */
    private final String moreDescKey = "更多游戏_描述";
	/** .jad文件中“更多游戏--链接地址”的关键字。 */
    private final String moreUrlKey  = "更多游戏_链接地址";
	/** .jad文件中“精彩推荐--游戏名”的关键字。 */
    private final String gameNameKey = "精彩推荐_游戏名_";
	/** .jad文件中“精彩推荐--游戏简介”的关键字。 */
    private final String gameDescKey = "精彩推荐_游戏简介_";
	/** .jad文件中“精彩推荐--链接地址”的关键字。 */
    private final String gameUrlKey  = "精彩推荐_链接地址_";
    
	/** 图标文件名的前缀。 */
    private final String recPrefix = "/rec";

    /**
     * lookup on this object supplies every text value, with an empty string standing for an absent
     * key.
     */
    private GameShopCanvas store;
	/** 用于打开网址的MIDlet对象 */
	private MIDlet    midlet;

    /** 游戏数量 */
    private int     count;
    /** 游戏名称字符串组 */
    private String [] names;
    /** 游戏简介字符串组 */
    private String [] descriptions;
    /** 游戏网址字符串组 */
    private String [] urls;

    /** “更多游戏”的文本描述。 */
    private String moreDesc;
    /** “更多游戏”的网址。 */
    private String moreUrl;
    
    public static String cachedValue = null;
    
    public RecommendedGames(GameShopCanvas store, MIDlet midlet) {
    	this.store = store;
    	this.midlet = midlet;
        // reset must run first, because loadGames appends entries and builds each key from count,
        // which it expects to start at 0.
        reset();
        loadMoreInfo();
        loadGames();
    }

    public void reset() {
        count        = 0;
        this.moreDesc = null;
        this.moreUrl  = null;
        this.names   = null;
        this.descriptions = null;
        this.urls = null;
    }

    /**
     * 从.jad文本文件中导入“更多游戏--描述”的关键字。
     * 以及从.jad文本文件中导入“更多游戏--链接地址”的关键字。
     */
    private void loadMoreInfo() {
        this.moreDesc = this.store.lookup(moreDescKey);
        this.moreUrl  = this.store.lookup(moreUrlKey);
    }
    public boolean hasMoreInfo() {
        // "More games" is offered only when both the description and the URL are non-empty.
        if( moreDesc.length() == 0 ) return false;
        if( moreUrl.length()  == 0 ) return false;
        return true;
    }
	/**
	 * 返回“更多游戏”的文本描述。
	 * @return “更多游戏”的文本描述。
	 */
    public String getMoreDesc() {
        return this.moreDesc;
    }
    public void openMoreUrl() {
        try {
            // Exceptions from platformRequest are ignored, so a URL that cannot be opened gives
            // the user no feedback.
            midlet.platformRequest(moreUrl);
        } catch( Exception e ) {}
    }

    /**
     * 表格 { 游戏名, 文本描述, 网址 }
     */
    private void loadGames() {
        String nm, d, u;
        // Loading stops at the first index where any of the three values is empty. For example,
        // complete entries 0 and 1 with an empty description for 2 give count 2, even if entry 3
        // is complete.
        while( true ) {
            nm = this.store.lookup(gameNameKey+count);
            if( nm.length() == 0 ) break;
            d  = this.store.lookup(gameDescKey+count);
            if( d.length()  == 0 ) break;
            u  = this.store.lookup(gameUrlKey+count);
            if( u.length()  == 0 ) break;
            ++count;
            // The first entry allocates arrays of length 1; each later entry copies into arrays
            // one longer, so each array's length always equals count.
            if (count == 1) {
                names        = new String[count];
                descriptions = new String[count];
                urls         = new String[count];
                names[0]       = nm;
                descriptions[0]= d;
                urls[0]        = u;
            } else {
                String [] temp1 = new String[count];
                System.arraycopy(names, 0, temp1, 0, count-1);
                temp1[count-1] = nm;
                names = temp1;
                String [] temp2 = new String[count];
                System.arraycopy(descriptions, 0, temp2, 0, count-1);
                temp2[count-1] = d;
                descriptions = temp2;
                String [] temp3 = new String[count];
                System.arraycopy(urls, 0, temp3, 0, count-1);
                temp3[count-1] = u;
                urls = temp3;
            }
        }
    }

    /**
     * 返回精彩推荐游戏的数目。
     * @return 精彩推荐游戏的数目。
     */
    public int getGameCount() {
        return count;
    }
    /**
     * 返回指定游戏的名称。
     * @param  index 游戏的序号。
     * @return 指定游戏的名称。
     */
    public String getGameName(int index) {
        // Valid indexes run from 0 to getGameCount()-1, and the arrays stay null while count is 0.
        return names[index];
    }
    /**
     * 返回指定游戏的介绍信息。
     * @param  index 游戏的序号。
     * @return 指定游戏的介绍信息。
     */
    public String getGameDesc(int index) {
        return descriptions[index];
    }
    /**
     * 返回指定游戏的图标。
     * @param  index 游戏的序号。
     * @return 指定游戏的图标。
     */
    public Image getGameIcon(int index) {
        Image image = null;
        try {
            // Index 2, for example, loads "/rec2.png"; if the image cannot be loaded, null is
            // returned instead.
            image = Image.createImage(recPrefix + index + ".png");
        } catch(Exception e)  {}
        return image;
    }
    /**
     * 打开指定游戏的网址。
     * @param index 游戏的序号。
     */
    public void openGameUrl(int index) {
        try {
            // urls shares its indexes with names and descriptions.
            midlet.platformRequest(urls[index]);
        } catch( Exception e ) {}
    }
}
