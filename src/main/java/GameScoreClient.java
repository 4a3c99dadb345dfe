/*
 * Talks to a remote score servlet with HTTP GET requests, each run on its own background thread:
 * one request fetches a captcha image and key (TYPE=1), one submits a score (TYPE=2), and one
 * fetches the top ranking (TYPE=3). Each public request method resets the shared loading and
 * success flags and then starts a worker holding a back-reference to this client. The worker
 * builds the query URL from client fields and calls sendRequest, which leaves the parsed status
 * and raw response in fields. The worker then stores results and clears loading, so callers poll
 * isLoading before reading isSuccess, getMessage or the results. submitScore depends on the msisdn
 * and captchaKey left by an earlier requestCaptcha, and the ranking arrays must first be sized by
 * initRows.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * 游戏排行榜客户端。它通过连接网络上的记分服务器来实现如下功能：
 * <ul>
 * <li>获得用来区别不同游戏的序列号。</li>
 * <li>获取验证码图形。</li>
 * <li>提交本机游戏得分。</li>
 * <li>获取排行。</li>
 * </ul>
 */
public class GameScoreClient {
	/** 排行榜的行数 */
	private final byte rankCount = 10;

	/** 用户提交的验证码。发送验证码校验时用到。 */
	private String userCaptcha;
	/** 游戏分数。提交时使用。 */
	private String score;
	/** 校验字符串。提交时使用。 */
    private String md5;

    /** 排名表格中每行的KEY值 */
    private String [] rankRows;
    /** 玩家手机号码 */
    private String [][] playerPhones;
    /** 玩家分数 */
    private int [][] playerScores;

	/** 在.jad文件中表示序列号的关键字。 */
	private final String serviceIdKey = "serviceId";

	/** 记分服务器网址 http://IP.PORT/urlPattern */
	private final String servletUrl = "http://10.0.0.172:80/GameScore/servlet/GameScoreServlet?";

    /** 创建HttpConnection对象时需要的x-online-host。 */
    private final String hostName = "gmu.scoreserver.example";

	/** HTTP错误408。 */
	private final String  errorMessage408 = "错误:408";

	/** 记分提示信息。 */
	private final String unsupportedEncodingMessage = "不支持的编码格式";
	/**
	 * Throughout the class these texts are mostly assigned only while message is still null, so
	 * the first failure recorded in a request is the one kept, until a successful read in
	 * readResponseWithEncoding clears it.
	 */
	private final String connectFailedMessage       = "连接失败";
	private final String connectCancelledMessage    = "网络连接已取消";
	private final String noResponseMessage          = "无法从网络上获得反馈信息";
	private final String createConnectionFailedMessage
			                                        = "创建HttpConnection对象失败";

    /** 保存当前的验证码图形编号。*/
    private String captchaKey;
    /** 保存当前的验证码在服务器上的网址。*/
    private String captchaUrl;
    /** 保存当前的验证码图形。*/
    private Image captchaImage;

    /** 使用排行榜的MIDlet对象。 */
	private MIDlet midlet;
    /** 当前服务请求的状态是“处理中”(true)，还是“已完成”(false)。 */
    private volatile boolean loading;
    /** 当前服务请求的状态是“成功”(true)，还是“失败”(false)。 */
    private volatile boolean success;
    /** “失败”或网络错误时设置的状态信息。 */
	public String message;

	/** 游戏序列号。 */
	private String   serviceId;
    /** 带接入号码的终端用户手机号码 */
	private String   msisdn;
    /** 游戏数据库。*/
    private RecordStore recordStore;

    /** 服务器返回的状态码。 */
    private String status;
	/** 当前的网页连接。 */
    private HttpConnection connection;
	/** 从网络上读回的字符串。 */
	private String response;
	/** 网络数据缓冲区。 */
	private byte [] buffer;

    /**
     * 构造器。
     * @param midlet 使用排行榜的MIDLet对象。
     */
    public GameScoreClient(MIDlet midlet) {
        super();
        this.midlet = midlet;
        // loadServiceId may set message to errorMessage408 when no service id is found; the next
        // line resets message to null, so that text does not outlive construction.
        loadServiceId();
		this.message = null;
    }

	/**
	 * 退出时需要调用的清理函数。
	 */
	public void close() {
		// Only the current HttpConnection is closed; a worker thread that is already running is
		// not stopped by this call.
		disconnect();
	}

	/**
	 * 申请验证码。
	 * @param msisdn 终端用户手机号码。
	 */
	public void requestCaptcha(String msisdn) {
        this.msisdn  = msisdn;
        // Key and URL are cleared so that a failed fetch leaves them null; captchaImage is not
        // cleared here, so getCaptchaImage keeps returning the previous image until the fetcher
        // replaces it.
        this.captchaKey = null;
        this.captchaUrl = null;
        this.success = false;
		// loading is set before the thread starts, so a caller that polls right after this call
		// already sees the request as pending.
		this.loading = true;
		CaptchaFetcher fetcher = new CaptchaFetcher( this );
		fetcher.start();
	}

	/**
	 * 设置排名表格的KEY值。
	 * @param rows 排名表格的KEY值数组。
	 */
    public void setRows(String [] rows) {
        // initRows ignores its start and slen arguments, so -1 has no effect.
        this.initRows( rows, -1, -1);
    }

	/**
	 * 设置排名表格的KEY值。已设置过时不再改变。
	 * @param rows 排名表格的KEY值数组。
	 */
    public void initRows(String [] rows, int start, int slen) {
        // Only the first call takes effect. For example, three keys give two 3 by 10 arrays of
        // phones and scores, and any later call with a different key array is ignored.
        if (rankRows != null ) return;
        rankRows = rows;
        playerPhones = new String[rankRows.length][rankCount];
        playerScores = new int  [rankRows.length][rankCount];
    }

	/**
	 * 获得验证码图形。
	 * @return 当成功获取到验证码以后，返回验证码的图形。否则为null。
	 */
	public Image getCaptchaImage() {
		return this.captchaImage;
	}

	/**
	 * 提交游戏分数。
	 * @param userCaptcha 用户输入的验证码。
	 * @param score       游戏分数。
	 */
	public void submitScore(int rank, String userCaptcha, int score) {
		this.userCaptcha     = userCaptcha;
		// The score is turned into its decimal text for the query string.
		this.score           = score + "";
        // The used captcha is dropped so the UI no longer shows it once the score has been sent.
        this.captchaImage     = null;
        this.md5  = null;
		// The checksum input joins msisdn, serviceId, score, the typed captcha and the captchaKey
		// from the last requestCaptcha with no separators; by Java string concatenation a null
		// field appears as the text null.
		String mddt = msisdn + serviceId + score + userCaptcha + captchaKey;
        md5 = Codec.md5( mddt );
        this.success         = false;
		this.loading         = true;
		ScoreSubmitter submitter = new ScoreSubmitter( this );
		submitter.start();
	}

	/**
	 * 获取已记录的所有排行信息。
	 * 排行信息将被存放到<code>playerPhones</code>和
	 * <code>playerScores</code>指定的数组当中。
	 */
	public void fetchRanking() {
		// The fetcher writes only into row 0 of playerPhones and playerScores, so initRows must
		// have been called before this.
		this.success  = false;
		this.loading  = true;
        RankingFetcher fetcher = new RankingFetcher( this );
        fetcher.start();
    }

    /**
     * 返回指定排名表格项目的KEY值
     * @param  row  行编号。
     * @return 指定行的KEY值，行编号无效时为null。
     */
    public String getRowKey(int row) {
        if (rankRows == null)                           return null;
        if (row < 0 || row >= rankRows.length )         return null;
        return rankRows[row];
    }
	/**
	 * 返回指定排名行的排名内容。
	 * @param  row  行编号。
	 * @return 指定排名行的排名内容。
	 */
    public String [] getRowDetails(int row) {
        String [] rows = null;
        boolean nopaying = true;
        if (rankRows == null)                           return rows;
        if (row < 0 || row >= rankRows.length )         return rows;
        // Each slot i of the row maps to two entries: 2*i holds the score text and 2*i+1 holds the
        // phone. Ten slots therefore give 20 entries.
        rows = new String[2*rankCount];
        for( int i = rankCount - 1 ; i >= 0; i--) {
            // Scores of zero or less leave the even entry null, while the phone is copied in any
            // case.
            if (this.playerScores[row][i] > 0)
                rows[2*i] = this.playerScores[row][i] + "";
            rows[2*i+1] = this.playerPhones[row][i];
            if (nopaying && this.playerScores[row][i] > 0 &&
                this.playerPhones[row][i] != null &&
                !this.playerPhones[row][i].equals("")) nopaying = false;
        }
        // A row is reported as empty (null) unless at least one slot has both a positive score and
        // a non-empty phone. For example, a row whose only data is score 120 with an empty phone
        // yields null.
        if (nopaying) rows = null;
        return rows;
    }

    /**
     * 提供接口：返回排名表格行数
     * @return 返回0表示未初始化
     */
    public int getRowCount() {
        // A result of 0 means initRows has not been called yet.
        if (rankRows == null) return 0;
        return rankRows.length;
    }

	/**
	 * 判断指定排名行第一项的分数是否小于给定的值。
	 * @param  row          行编号。
	 * @return 小于时为true，否则为false。
	 */
    public boolean isRankBelow( int row, int rank ) {
        if (rankRows == null)                           return false;
        if (row < rankRows.length ) {
            // Slot 0 is where RankingFetcher stores the entry with ORDER 10, the last place of the
            // fetched top ten, so this tests the given value against that place's score in the
            // row.
            if (this.playerScores[row][0] < rank) return true;
        }
        return false;
    }

	/**
	 * 查询当前服务请求的状态是“处理中”(true)，还是“已完成”(false)。
	 * @return true ：正在处理服务请求，false ：处理完成。
	 */
	public boolean isLoading() {
		// loading and success are volatile, so a UI thread that polls them sees the writes made by
		// the worker threads.
		return this.loading;
	}

	/**
	 * 获得当前状态的字符串描述。
	 * @return 当前状态的字符串描述。
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * 查询最近一次服务请求是否执行成功。
	 * @return true为成功，false为失败。
	 */
	public boolean isSuccess() {
		return this.success;
	}

    /**
     * 读取游戏的唯一标识
     */
	private void loadServiceId() {
		// GameShopCanvas.lookup is queried with the serviceIdKey key; a null result leaves
		// serviceId null and records errorMessage408 when no message is set yet.
		this.serviceId = GameShopCanvas.lookup(this.serviceIdKey);
		if (this.serviceId == null) {
	         if (this.message == null) this.message = this.errorMessage408;
             return;
		}
    }

	/**
     * 从网络上读取反馈的内容。
     * @return 当成功读取到反馈的内容后，返回它。否则返回null。
     */
    private String readResponse() {
    	// Passing null makes the bytes be decoded with the platform default encoding.
    	return readResponseWithEncoding(null);
    }

    /**
     * 从网络上读取反馈的内容。并按照指定编码方式解释。
     * @param  encoding 读入字节流的重组编码方式。如果为null就使用平台默认
     *                  的编码方式。
     * @return 当成功读取到反馈的内容后，返回它。否则返回null。
     */
    private String readResponseWithEncoding(String encoding) {
		InputStream stream = null;
        int b;
		byte [] temp = null;
		String  result = null;
		// Without an open connection nothing can be read, and createConnectionFailedMessage is
		// recorded.
		if (connection == null) {
	         if (this.message == null) this.message = this.createConnectionFailedMessage;
			 return null;
		}
		try {
	         stream = connection.openInputStream();
	         if (stream == null) return null;
			 // The first byte creates a one-byte array; each later byte allocates a new array one
			 // longer and copies the old one. A response of n bytes therefore copies about n²/2
			 // bytes in all.
			 b = stream.read();
			 if (b != -1) {
				 temp = new byte[1];
				 temp[0] = (byte)b;
			 }
			 do {
			     b = stream.read();
				 if (b != -1) {
					 byte[] temp2 = new byte[temp.length + 1];
					 System.arraycopy(temp, 0, temp2, 0, temp.length);
					 temp2[temp.length] = (byte)b;
					 temp = temp2;
				 }
			 } while (b != -1);
             stream.close();
             stream = null;
	     } catch (Exception e) {
	         if (this.message == null) this.message = this.connectFailedMessage;
			 if ( stream != null) {  try{ stream.close(); } catch (Exception ee) {} stream = null; }
	     }
		 // An empty body (no bytes at all) counts as a failed connection.
		 if (temp == null) {
	         if (this.message == null) this.message = this.connectFailedMessage;
			 return null;
		}
		// Reaching this point clears any message, including one set earlier in the same request,
		// because bytes were read.
		this.message = null;
		if (encoding == null) {
			result = new String(temp);
		} else {
			try{
				result = new String( temp, encoding);
			} catch (Exception e) {
		        // With an unsupported encoding, result stays null, so the caller treats it as if
		        // there were no response.
		        if (this.message == null) this.message = this.unsupportedEncodingMessage;
			}
		}
	     return result;
	    }

	 /**
	  * 从字符串中提取数据。
	  * @param  data 待分析的原始数据。
	  * @param  tag  需要获取的数据的标签。
	  * @return 被标签tag标记的字符串。若标签无效，此字符串将为null。
	  */
	 private String extractTag(String data, String tag) {
		 if (( data == null ) || (tag == null)) return null;
		 // The first opening tag and the first closing tag are used, with no nesting. For example,
		 // data "<STATUS> 0 </STATUS>" with tag STATUS gives "0" after trimming.
		 String hrStart = "<" + tag + ">";
		 int index1 = data.indexOf(hrStart);
		 if (index1 < 0) return null;
		 index1 = index1 + hrStart.length();
		 int index2 = data.indexOf("</" + tag + ">");
		 if (index2 < 0) return null;
		 return data.substring( index1, index2).trim();
	 }

    /**
     * 断开http连接。
     */
    private void disconnect() {
	    try {
	    	if (connection != null) {
	    		// The field is nulled after closing, so further calls do nothing until a new
	    		// connection is opened.
	    		connection.close();
	    		connection = null;
	    	}
        } catch (Exception e) {
        	if (this.message == null) this.message = e.getMessage();
        }
	}


    /**
     * 从网络上读取数据。记录status和response。
     * @param connectString 利用GET方法从网络上读取数据时请求的完整网址。
     */
    private void sendRequest(String connectString) {
        try {
        	// Any earlier connection is closed first, because all requests share this one field.
        	disconnect();
            // The connection is opened read-write with timeout exceptions enabled, and the
            // X-Online-Host header carries hostName with each request.
            this.connection = (HttpConnection)Connector.open(connectString, Connector.READ_WRITE, true);
            this.connection.setRequestProperty("X-Online-Host", hostName);
            this.connection.setRequestMethod("GET");
        } catch( Exception e) {
	        if (this.message == null) this.message = this.connectCancelledMessage;
	        // Every failure path clears loading itself, so the worker that called this still ends
	        // with status null and takes its failure branch.
	        this.loading = false;
			disconnect();
	        return;
        }
        response = readResponse();
        if (response == null) {
	        if (this.message == null) this.message = this.noResponseMessage;
	        this.loading = false;
			disconnect();
	        return;
        }
        // A reply without a STATUS tag gets exactly one more attempt. If a go tag is present, its
        // URL is requested with plain defaults and without the X-Online-Host header; otherwise the
        // original URL is requested again. If the retry also lacks STATUS, status stays null.
        this.status = extractTag(response, "STATUS");
        if (this.status == null) {
                // 没有状态时，按<go>标签给出的网址重新请求；否则再次请求原网址
                this.status = extractTag(response, "go");
                if (this.status != null) {
                    try {
                		disconnect();
                        this.connection = (HttpConnection)Connector.open(this.status);
                        this.connection.setRequestMethod("GET");
                    } catch( Exception e) {
            	        if (this.message == null) this.message = this.connectCancelledMessage;
            	        this.loading = false;
	            		disconnect();
            	        return;
                    }
                    response = null;
                    response = readResponse();
                    // If the retry read fails, response is null, extractTag returns null, and
                    // status is left null.
                    this.status = null;
                    this.status = extractTag(response, "STATUS");
                } else {
                    try {
                		disconnect();
                        this.connection = (HttpConnection)Connector.open(connectString, Connector.READ_WRITE, true);
                        this.connection.setRequestProperty("X-Online-Host", hostName);
                        this.connection.setRequestMethod("GET");
                        
                    } catch( Exception e) {
            	        if (this.message == null) this.message = this.connectCancelledMessage;
            	        this.loading = false;
	            		disconnect();
            	        return;
                    }
                    response = null;
                    response = readResponse();
                    this.status = extractTag(response, "STATUS");
                }
        }
    }

	/**
      * 获取验证码。
      */
     private static class CaptchaFetcher extends Thread {
 	    /**
 	     * 访问排行榜的类。
 	     */
 	    private final GameScoreClient client;

 	    private CaptchaFetcher(GameScoreClient client) {
 	    	this.client  = client;
 	    }

 	    public void run() {
 			String connectString = null;
 			// Field values are appended as they are, with no URL encoding.
 			connectString = client.servletUrl +
 		                    "SERVICEID=" + client.serviceId +
 		                    "&MSISDN="   + client.msisdn +
 		                    "&TYPE=1";

 	        client.sendRequest(connectString);
            // Status "0" means the captcha was issued; any other value, or no status, takes the
            // failure branch.
            if (client.status != null && client.status.equals("0")) {
                // The KEY value is kept because submitScore later folds it into the checksum.
                client.captchaKey = client.extractTag(client.response, "KEY");
                client.captchaUrl = client.extractTag(client.response, "URL");
                byte [] temp = null;
                // The text of the CAPTCHA tag is turned into bytes by Codec.decode, and
                // Image.createImage then decodes those bytes as an image.
                temp = Codec.decode(client.extractTag(client.response, "CAPTCHA").toCharArray());
                try {
                    client.captchaImage  = Image.createImage(temp, 0, temp.length);
                } catch( IllegalArgumentException e) {
            	    // On a bad image the method returns early: success stays false, captchaKey
            	    // stays set, and response and status are not cleared on this path.
            	    client.message = "验证码图形解码错误";
                    client.loading = false;
    				client.disconnect();
                    return;
                }
                client.success = true;
 	        } else {
                // The MESSAGE tag text is decoded with Codec.decode, read as UTF-8 and followed by
                // the status code, for example "text(1003)". Without such a tag, or if decoding
                // throws, the raw response becomes the message.
                String m = client.extractTag(client.response, "MESSAGE");
                if( m == null ) {
                    client.message = client.response;
                } else {
           		    try{
                        m = new String(Codec.decode(m.toCharArray()), "UTF-8");
           		        client.message = m + "(" + client.status + ")";
           		    } catch (Exception e) {
           		    	client.message = client.response;
           		    }
                }
            }
            // loading is cleared last, so a caller that sees loading become false already finds
            // success and message in their final state.
            client.disconnect();
            client.response     = null;
            client.status       = null;
            client.loading      = false;
         }
     }

 	/**
 	 * 提交游戏分数。
 	 */
 	private static class ScoreSubmitter extends Thread {
 	    /**
 	     * 访问排行榜的类。
 	     */
 	    private final GameScoreClient client;

 	    private ScoreSubmitter(GameScoreClient client) {
 	    	this.client  = client;
 	    }

 	    public void run() {
 			String connectString = null;
 			// The score, the typed captcha and the checksum computed in submitScore go with the
 			// service id and phone number.
 			connectString = client.servletUrl + 
 		                    "SERVICEID=" + client.serviceId +
 		                    "&MSISDN="   + client.msisdn +
 		                    "&SCORE=" + client.score + 
 		                    "&USERCAPTCHA=" + client.userCaptcha +
 		                    "&MD5="      + client.md5 + 
 		                    "&TYPE=2";
 	        client.sendRequest(connectString);
 	        
            // Both status "0" and status "1021" count as success.
            if ( client.status != null &&
                 ( client.status.equals("0") || client.status.equals("1021") ) )
            {
            	client.success = true;
            }
            // For status 1021 the decoded MESSAGE text is shown without a code suffix. For
            // example, 1021 gives success true with the plain text, while 1003 gives success false
            // with "text(1003)".
            if (!client.success || client.status.equals("1021")) {
 	            String m = client.extractTag(client.response, "MESSAGE");
                if( m == null )  {
                    client.message = client.response;
                } else {
            		try{
                        m = new String(Codec.decode(m.toCharArray()), "UTF-8");
                        if( !client.status.equals("1021")) m += "(" + client.status + ")";
            	        client.message = m;
            		} catch (Exception e) {
            		    client.message = client.response;
            		}
                }
            }
            client.disconnect();
            client.response     = null;
            client.status       = null;
            client.loading      = false;
 		}
     }

	/**
	 * 获取记分排名。
	 */
	private static class RankingFetcher extends Thread {
	    /**
	     * 访问排行榜的类。
	     */
	    private final GameScoreClient client;

	    private RankingFetcher(GameScoreClient client) {
	    	this.client  = client;
	    }

	    public void run() {
           String connectString = null;
           int startPos = 0, endPos = 0, i = 0;
           // The TOP value asks for rankCount (10) entries.
           connectString = client.servletUrl +
                           "SERVICEID=" + client.serviceId +
                           "&TOP=" + client.rankCount +
                           "&TYPE=3";
           client.sendRequest(connectString);

           if (client.status != null && client.status.equals("0") ) {
        	   // The reply is scanned as text for repeated PLAYER ORDER, MOBILETELE and SCORE
        	   // attributes in that order. Each search starts after the previous closing quote,
        	   // and the loop stops at the first attribute or quote that is missing.
        	   while( startPos >= 0 ) {
        		   startPos = client.response.indexOf( "PLAYER ORDER=\"", endPos );
        		   if( startPos < 0 ) break;
                   startPos += "PLAYER ORDER=\"".length();
                   endPos = client.response.indexOf("\"", startPos);
                   if( endPos < 0 ) break;
                   try {
                      // The slot is 10 minus ORDER, so ORDER 1 goes to slot 9 and ORDER 10 to slot
                      // 0. ORDER values 0 or 11 give slots 10 and -1, which the bounds checks
                      // below skip.
                      i = client.rankCount - Integer.parseInt( client.response.substring( startPos, endPos ) );
                   } catch (NumberFormatException e) { }
            	   
                   startPos = client.response.indexOf( "MOBILETELE=\"", endPos );
        		   if( startPos < 0 ) break;
                   startPos += "MOBILETELE=\"".length();
                   endPos = client.response.indexOf("\"", startPos);
                   if( endPos < 0 ) break;
                   if( i >= 0 && i < client.rankCount )
                      client.playerPhones[0][i] = client.response.substring( startPos, endPos );

                   startPos = client.response.indexOf( "SCORE=\"", endPos );
        		   if( startPos < 0 ) break;
                   startPos += "SCORE=\"".length();
                   endPos = client.response.indexOf("\"", startPos);
                   if( endPos < 0 ) break;
                   try {
                      if( i >= 0 && i < client.rankCount )
                         client.playerScores[0][i] = Integer.parseInt( client.response.substring( startPos, endPos ) );
                   } catch (NumberFormatException e) { }
        	   }
       		   // The request counts as successful even when no player entries were found.
       		   client.success = true;
           } else {
           		String m = client.extractTag(client.response, "MESSAGE");
                if( m == null )  {
                    client.message = client.response;
                } else {
            		try{
                        m = new String(Codec.decode(m.toCharArray()), "UTF-8");
            	        client.message = m + "(" + client.status + ")";
            		} catch (Exception e) {
            		    client.message = client.response;
            		}
                }
           }
           client.disconnect();
           client.response     = null;
           client.status       = null;
           client.loading      = false;
        }
    }
}
