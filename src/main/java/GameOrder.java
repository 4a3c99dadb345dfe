/*
 * Runs a one-time paid unlock of the game over HTTP and remembers the result on the phone. The
 * constructor reads six parameters through GameShopCanvas.lookup, builds orderUrl from them, and
 * loads or creates record 1 of a RecordStore. That record holds one state byte per order: 1 means
 * not ordered and 0 means ordered. startOrder runs OrderThread, which sends the request, reads the
 * whole reply and parses "hRet=" and "status=". On success it sets the byte to 0 and saves it; on
 * failure it fills errorMessage. Callers poll isOrdering and then read the static success and
 * errorMessage and getStatusText, so these are shared between the UI and the worker thread.
 */
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 提供点播服务的访问
 */
public class GameOrder
{
	/** 存放服务器URL的键值 */
	private final String hostKey = "host";
	/** 存放手机号码的键值 */
	private final String senderKey = "sender";
	/** 存放CpId的键值 */
	private final String cpIdKey = "cpId";
	/** 存放游戏ServiceId的键值 */
	private final String serviceIdKey = "serviceId";
	/** 存放渠道号的键值 */
	private final String fidKey = "fid";
	/** 存放点播价格的键值 */
	private final String priceKey = "price";
	
	/** 服务器URL未设定并且操作无法进行下去的错误信息。*/
	private final String errMissingHost =                      "错误:405";
	/** 手机号码未设定并且操作无法进行下去的错误信息。*/      
	private final String errMissingSender =                    "错误:406";
	/** CpId未设定并且操作无法进行下去的错误信息。*/              
	private final String errMissingCpId =                      "错误:407";
	/** ServiceId未设定并且操作无法进行下去的错误信息。*/         
	private final String errMissingServiceId =                 "错误:408";
	/** 渠道号未设定并且操作无法进行下去的错误信息。*/            
	private final String errMissingFid =                       "错误:409";
	/** 点播价格未设定并且操作无法进行下去的错误信息。 */         
	private final String errMissingPrice =                     "错误:410";
	/** 应答消息发生字序错误的错误信息。 */       
	private final String errCharset =                          "错误:411";
	/** 操作中发生异常的错误信息。 */                             
	private final String errIo =                               "错误:412";
	/** 建立HTTP连接发生异常时的错误信息。*/                       
	private final String errOpenConnection =                   "错误:413";
	/** 没收到应答的错误信息。 */                                 
	private final String errNoResponse =                       "错误:414";
	/** 没有HTTP连接时的错误信息。 */                     
	private final String errNotConnected =                     "错误:415";
	
	/** 服务器的地址。 */
	private final String serverAddress = "10.0.0.172:80";
	
	/** 价格的前后固定文字提示。数组的第[0]项显示在价格前面，第[1]项显示在价格后面。*/
	private final String[] pricingTexts = new String[]
		{
			"需付费",
			"元开通全部关卡，一次付费，终身免费（扣费需链接网络，请确认连接）"
		};
	/** 正常购买时的提示文字 */
	private final String purchasedMessage = "您已购买成功，请继续游戏。";
	/** 不需计费时的提示文字 */
	private final String activatedMessage = "激活成功，本次激活不扣费，请继续游戏。";
	
	/** MIDlet对象的参照 */
	private MIDlet midlet;
	/** 点播是否成功的标志 */
	public static boolean success = false;
	
	/** 
	 * 记录游戏点播有效性的记录集。
	 * 1是默认的值，0是点播完成的值。
	 */
	private RecordStore recordStore;
	/** RecordStore的名称 */
	private String recordStoreName;
	/** 已点播的记录内容 */
	private byte[] recordData;
	
	/** 存放从JAD取得的服务器URL */
	private String host;
	/** 存放从JAD取得的手机号码 */
	private String sender;
	/** 存放从JAD取得的CpId */
	private String cpId;
	/** 存放从JAD取得的游戏ServiceId */
	private String serviceId;
	/** 存放从JAD取得的渠道号 */
	private String fid;
	/** 存放从JAD取得的点播价格 */
	private String price;
	/** 游戏的名称 */
	private String gameName;
	
	/** 存放结合参数构建的点播请求URL用来连接 */
	public String orderUrl = null;
	/** HTTP连接 */
	private HttpConnection connection = null;
	
	/** 点播操作的线程 */
	private OrderThread thread;
	
	/** 点播结果的消息 */
	private String statusText;
	
	/** 点播失败时的出错信息。成功点播时此值为null */
	public static String errorMessage = null;
	
	/**
	 * 构造函数。提供MIDlet对象，设定所有点播操作所必须的必要参数。
	 * @param midlet MIDlet对象的参照
	 */
	public GameOrder(MIDlet midlet)
	{
		// midlet must be set first, because both loadParams and loadRecordStore read the
		// MIDlet-Name property from it.
		this.midlet = midlet;
		
		// 设定必要参数
		loadParams();
		
		// 建立RecordStore并读取内容
		loadRecordStore();
	}
	
	/**
	 * 点播界面上价格说明的文字。
	 * 
	 * @param order 点播顺序
	 * @return 点播界面上价格说明的文字
	 */
	public String getPriceText(int order)
	{
		// The result is the fixed text before, the price, then the fixed text after; for example,
		// price "2" gives "需付费2元开通全部关卡…".
		return new StringBuffer()
					.append(pricingTexts[0])
					.append(price)
					.append(pricingTexts[1])
					.toString();
	}
	public String getPrice()
	{
		return price;
	}

	/**
	 * 开始点播。
	 * @param order 点播顺序
	 */
	public void startOrder(int order)
	{
		// The static results are cleared first, so a caller polling success or errorMessage never
		// sees the previous order's outcome.
		success = false;
		errorMessage = null;
		thread = null;
		// Each call starts a fresh thread and drops the reference to any earlier one without
		// stopping it.
		thread = new OrderThread(this);
		thread.start();
	}
	
	/** 取得保存点播有效性的字节 */
	public byte getRecordByte(int order)
	{
		// The byte is 0 once ordered and 1 otherwise; with count = 1, only order 0 is in range,
		// and recordData is null if the store could not be opened.
		return recordData[order];
	}
	
	/** 取得点播结果的消息。*/
	public String getStatusText()
	{
		return statusText;
	}

	/** 点播是否正在进行。*/
	public boolean isOrdering()
	{
		// thread is null before the first startOrder and after cancel, and both cases report not
		// ordering.
		if (thread == null)
		{
			return false;
		}
		return thread.isAlive();
	}
	
	/**
	 * 执行操作，此处是用户选择退出时，强制关闭网络连接并使线程停止。
	 */
	public void cancel()
	{
		// The worker thread is not stopped directly; clearing the reference makes isOrdering
		// return false at once, even while run is still finishing.
		closeConnection();
		thread = null;
	}

	/**
	 * 设定必要参数。
	 */
	private void loadParams()
	{
		// Parameters are read in a fixed order, and the first missing one ends loading, leaving
		// later fields and orderUrl null; the null check keeps only the first error code.
		host = GameShopCanvas.lookup(hostKey);
		if (host == null)
		{
			if (errorMessage == null)
			{
				errorMessage = errMissingHost;
			}
			return;
		}

		sender = GameShopCanvas.lookup(senderKey);
		if (sender == null)
		{
			if (errorMessage == null)
			{
				errorMessage = errMissingSender;
			}
			return;
		}

		cpId = GameShopCanvas.lookup(cpIdKey);
		if (cpId == null)
		{
			if (errorMessage == null)
			{
				errorMessage = errMissingCpId;
			}
			return;
		}

		serviceId = GameShopCanvas.lookup(serviceIdKey);
		if (serviceId == null)
		{
			if (errorMessage == null)
			{
				errorMessage = errMissingServiceId;
			}
			return;
		}
		
		fid = GameShopCanvas.lookup(fidKey);
		if (fid == null)
		{
			if (errorMessage == null)
			{
				errorMessage = errMissingFid;
			}
			return;
		}
		
		price = GameShopCanvas.lookup(priceKey);
		if (price == null)
		{
			if (errorMessage == null)
			{
				errorMessage = errMissingPrice;
			}
			return;
		}
		
		try
		{
			// Any exception is swallowed, so gameName simply stays null when the property cannot
			// be read.
			gameName = midlet.getAppProperty("MIDlet-Name");
		}
		catch (Exception e)
		{
			// 无需处理
		}

		// 结合上面取到的值构造点播的URL
		orderUrl = new StringBuffer()
			.append("http://")
			.append(serverAddress)
			.append("/bizcontrol/OrderSingleGame?")
			.append("sender=").append(sender)
			.append("&cpId=").append(cpId)
			.append("&cpServiceId=").append(serviceId)
			.append("&fid=").append(fid)
			.toString();
	}
	
	/** 在构造阶段取得RecordStore的内容 */
	private void loadRecordStore()
	{
		RecordStore rs = null;
		int i;
		// count is the required length of record 1; a stored record of any other length is treated
		// as invalid and reset.
		int count = 1;
		
		// 记录集的名称是~加上游戏名
		try
		{
			// For a MIDlet-Name of "MyGame" this gives "~MyGame"; if the property is null,
			// StringBuffer appends "null".
			recordStoreName = new StringBuffer()
			.append("~")
			.append(midlet.getAppProperty("MIDlet-Name"))
			.toString();
		}
		catch (Exception e)
		{
			// 无需处理
		}
		
		// 打开RecordStore
		try
		{
			recordStore = null;
			// true creates the store when absent; on failure recordStore stays null and the method
			// returns, leaving recordData null.
			recordStore = RecordStore.openRecordStore(recordStoreName, true);
		}
		catch (RecordStoreException e)
		{
		}
		
		if (recordStore == null)
		{
			return;
		}
		
		// 设置初始值
		try
		{
			recordData = null;
			// getRecord throws for a new, empty store because record 1 does not exist yet, which
			// leaves recordData null and triggers the reset below.
			recordData = recordStore.getRecord(1);
		}
		catch (RecordStoreException e)
		{
		}
		
		// A missing or wrong-length record becomes all 1s (not ordered); record 1 is overwritten
		// when any record exists and added otherwise, so it stays record id 1.
		if ((recordData == null) || (recordData.length != count))
		{
			recordData = new byte[count];
			for (i = 0 ; i < count ; i ++)
			{
				recordData[i] = 1;
			}
			try
			{
				if (recordStore.getNumRecords() > 0)
				{
					recordStore.setRecord(1, recordData, 0, recordData.length);
				}
				else
				{
					recordStore.addRecord(recordData, 0, recordData.length);
				}
			}
			catch (RecordStoreException e)
			{
			}
		}
		
		try
		{
			if (recordStore != null)
			{
				// The store is closed right after loading; OrderThread reopens it by name to save
				// the result.
				recordStore.closeRecordStore();
			}
		}
		catch (RecordStoreException e)
		{
		}
	}
	
	/**
	 * 从服务器取得响应消息。
	 */
	private String readResponse()
	{
		// A null charset makes the overload decode with the platform default encoding.
		return readResponse((String) null);
	}
	
	/** 取得服务器的响应消息并使用指定的字序解析。*/
	private String readResponse(String charsetName)
	{
		byte[] data = null;
		InputStream input = null;
		String responseMessage = null;
		
		// connection is null when Connector.open failed in OrderThread; the earlier open error is
		// kept because of the null check.
		if (connection == null)
		{
			if (errorMessage == null)
			{
				errorMessage = errNotConnected;
			}
			return null;
		}
		
		try
		{
			// With HttpConnection, opening the input stream is what sends the GET request and
			// waits for the reply.
			input = ((InputConnection) connection).openInputStream();
			// The body is read one byte at a time, and the array grows by one byte per read; an
			// empty body leaves data null.
			int byteData = input.read();
			if (byteData != -1)
			{
				data = new byte[1];
				data[0] = (byte) byteData;
			}
			while (true)
			{
				byteData = input.read();
				if (byteData != -1)
				{
					byte[] newData = new byte[data.length + 1];
					System.arraycopy(data, 0, newData, 0, data.length);
					newData[data.length] = (byte) byteData;
					data = null;
					data = newData;
					newData = null;
				}
				if (byteData == -1)
				{
					break;
				}
			}
			
			input.close();
			input = null;
		}
		catch (Exception e)
		{
			if (errorMessage == null)
			{
				errorMessage = errIo + ":" + e.toString();
			}
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (Exception closeException)
				{
				}
				input = null;
			}
		}
		
		// Null here covers both an empty body and an I/O failure before the first byte.
		if (data == null)
		{
			if (errorMessage == null)
			{
				errorMessage = errIo;
			}
			return null;
		}
		
		// Receiving any body clears errorMessage, including an error set earlier during this
		// order.
		errorMessage = null;
		
		if (charsetName == null)
		{
			responseMessage = new String(data);
		}
		else
		{
			try
			{
				// An unsupported charset leaves responseMessage null and reports errCharset.
				responseMessage = new String(data, charsetName);
			}
			catch (Exception e)
			{
				if (errorMessage == null)
				{
					errorMessage = errCharset;
				}
			}
		}
		
		return responseMessage;
	}
	
	/**
	 * 从字符中取得指定名称的字符串。
	 * 
	 * 例如，假设theHeader的内容为
	 * 
	 * hRet=0<EOL>
	 * serverOrderId=0000000000<EOL>
	 * cpId=00000<EOL>
	 * gameId=GAME0000<EOL>
	 * status=MG:1201,<EOL>
	 * charset=gb2312<EOL>
	 * Content-Type: text/html<EOL>
	 * Content-Length: 0
	 * 
	 * 此处用"status="的参数，应当得到"MG:1201,"的字符串。
	 */
	private String extractParam(String theHeader, String paramName)
	{
		int index;
		int beginIndex = 0;
		int endIndex = 0;
		String value = null;
		
		if ((theHeader == null) || (paramName == null))
		{
			return value;
		}
		
		// index <= 0 treats a name at the very start of theHeader as absent; otherwise the value
		// runs to the next CRLF, or to the end of the string, and is trimmed.
		index = theHeader.indexOf(paramName);
		if (index <= 0)
		{
			return value;
		}
		
		beginIndex = index + paramName.length();
		endIndex   = theHeader.indexOf("\r\n", beginIndex);
		if (endIndex <= 0)
		{
			endIndex   = theHeader.length();
		}
		value = theHeader.substring(beginIndex, endIndex).trim();
		
		return value;
	}

	/**
	 * 关闭HTTP连接
	 */
	private void closeConnection()
	{
		try
		{
			if (connection != null)
			{
				connection.close();
				connection = null;
			}
		}
		catch (Exception e)
		{
			if (errorMessage == null)
			{
				// getMessage can return null, in which case errorMessage stays null.
				errorMessage = e.getMessage();
			}
		}
	}
	
	/**
	 * The class is nested in GameOrder so it can reach the owner's private fields, while the
	 * static results stay shared on GameOrder.
	 */
	private static class OrderThread extends Thread
	{
		private final GameOrder owner;
		
		private OrderThread(GameOrder owner)
		{
			this.owner = owner;
		}
		
		public void run()
		{
			String response = null;
			int i;
			
			// 连接到点播服务器
			owner.connection = null;
			response = null;
			i        = 0;
			try
			{
				owner.closeConnection();
				// The request goes to the fixed serverAddress inside orderUrl, and the
				// X-Online-Host header carries the host from the JAD so the gateway at that
				// address can forward it.
				owner.connection = (HttpConnection) Connector.open(owner.orderUrl, Connector.READ_WRITE, true);
				owner.connection.setRequestProperty("X-Online-Host", owner.host);
				owner.connection.setRequestMethod("GET");
			}
			catch (Exception e)
			{
				// After a failed open, connection stays null, so readResponse returns null and the
				// thread ends below with this error still set.
				if (errorMessage == null)
				{
					errorMessage = owner.errOpenConnection;
				}
			}
			
			// 点播
			response = owner.readResponse();
			
			// 点播服务器没有应答
			if (response == null)
			{
				if (errorMessage == null)
				{
					errorMessage = owner.errNoResponse;
				}
				return;
			}
			
			// 检查提示信息
			int hRetIndex = response.indexOf("hRet=");
			i = hRetIndex + "hRet=".length();
			// Only the single character after "hRet=" is checked; "hRet=0" succeeds, while
			// "hRet=1" or a reply without hRet goes to the failure branch.
			if ((hRetIndex >= 0) && (i < response.length()) && (response.charAt(i) == '0'))
			{
				// 点播成功
				owner.recordData[0] = 0;
				success = true;
				
				// The status runs from after "status=" to the end of the reply; if "status=" is
				// absent, indexOf gives -1, so i = -1 + 7 = 6 and the text from index 6 on is
				// used.
				i = response.indexOf("status=") + "status=".length();
				owner.statusText = null;
				owner.statusText = response.substring(i).trim();
				// Only the exact codes 1300 and 1301 are replaced by fixed messages; any other
				// status text is shown as received.
				if (owner.statusText.equals("1300"))
				{
					owner.statusText = null;
					owner.statusText = owner.purchasedMessage;
				}
				else if (owner.statusText.equals("1301"))
				{
					owner.statusText = null;
					owner.statusText = owner.activatedMessage;
				}
				
				// 点播完成
				// 在RecordStore里记录此次点播
				try
				{
					owner.recordStore = null;
					// false requires the store made by the constructor; if it is missing, the
					// exception is swallowed and success stays true without the byte being saved.
					owner.recordStore = RecordStore.openRecordStore(owner.recordStoreName, false);
					if (owner.recordStore != null)
					{
						owner.recordStore.setRecord(1, owner.recordData, 0, owner.recordData.length);
						owner.recordStore.closeRecordStore();
					}
				}
				catch (RecordStoreException e)
				{
				}
				
				// 关闭Http连接
				try
				{
					if (owner.connection != null)
					{
						// The connection is closed, but its reference is kept; the next run calls
						// closeConnection before opening a new one.
						owner.connection.close();
					}
				}
				catch (Exception e)
				{
				}
				
				
			}
			else
			{
				// 点播失败
				i = response.indexOf("status=") + "status=".length();
				// The failure message is the raw, untrimmed text after "status=", and it is used
				// only when no earlier error was recorded.
				if (errorMessage == null)
				{
					errorMessage = response.substring(i);
				}
			}
		}
	}
}
