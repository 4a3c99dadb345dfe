/*
 * Runs a full-screen MIDP canvas as a small state machine for an in-game purchase dialog, a "more
 * info" page, a paged list of recommended games, and score ranking with phone and captcha upload.
 * The public entry methods save the current Displayable, make this canvas or a Form current, set
 * the text and choose a state. The host then calls update() each tick: it handles the pending key
 * or swipe action, advances the state's poll or timer, and repaints, until a return state restores
 * the saved screen and update returns false. Key and pointer callbacks only record pendingAction
 * and drag positions, so input is acted on at the next update. Display text comes from a resource
 * file read into a shared static string and searched by lookup. GameOrder, RecommendedGames and
 * GameScoreClient do the purchase, recommendation and ranking work, and their results are polled
 * each tick.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Implements CommandListener so that OK on the phone and captcha Forms returns to commandAction.
 */
public class GameShopCanvas extends Canvas implements CommandListener {
	private MIDlet midlet;
	private Display display;
	private Displayable prevDisplayable;
	/**
	 * Static because the static lookup reads it. It is null when the resource could not be read,
	 * and each entry method checks for that case and shows err400Text.
	 */
	private static String dataText;
	/**
	 * Holds one of the state byte constants. update, handlePendingAction, tickCurrent and paint
	 * all switch on it.
	 */
	private byte state;
	/**
	 * Holds the state that was active when the wrong orientation was detected, so it can be
	 * restored once the screen is turned back.
	 */
	private byte savedState;
	private int width;
	private int height;
	/**
	 * Holds the latest pointer position, or -1 when no pointer is down. handleDrag compares it
	 * with pressX/pressY once per tick.
	 */
	private int dragX;
	private int dragY;
	// Position where press started
	private int pressX;
	private int pressY;
	/**
	 * Gives the pixels added to scrollOffset on each updateScroll. It is set by held keys or by a
	 * fling on pointer release, and otherwise decays by 2 per tick toward zero.
	 */
	private int scrollVelocity;
	/**
	 * Sets the horizontal travel in pixels a drag needs before handleDrag turns it into a LEFT or
	 * RIGHT page action.
	 */
	private int dragThreshold;
	// 0: soft keys as given, otherwise left and right soft keys swapped
	private int sideIndex;
	
	/**
	 * Holds the soft key label widths for the state being entered. pointerPressed uses them, plus
	 * 8 px, as the tap zones in the bottom bar.
	 */
	private int leftLabelWidth;
	private int rightLabelWidth;

	private final String backText = "\u8fd4\u56de\u6e38\u620f";
	private final String retryText = "\u91cd\u65b0\u4e0a\u4f20";
	private final String okText = "\u786e\u5b9a";
	private final String sendText = "\u53d1\u9001";
	private final String cancelText = "\u53d6\u6d88";
	private final String connectText = "\u8fde\u63a5";
	private final String downloadText = "\u4e0b\u8f7d";
	private final String uploadText = "\u4e0a\u4f20";
	private final String rankText = "\u6392\u884c\u699c";
	private final String connectingText = "\u6b63\u5728\u8fde\u63a5...";
	private final String buySuccessText = "\u8d2d\u4e70\u6210\u529f\u3002";
	private final String continueAskText = "\u662f\u5426\u7ee7\u7eed\uff1f";
	private final String buyFailText = "%c1%\u8d2d\u4e70\u5931\u8d25%c%";
	private final String timeoutText = "%c1%\u8fde\u63a5\u8d85\u65f6%c%";
	private final String buyDoneText = "%c0%\u8d2d\u4e70\u5b8c\u6bd5\uff0c\u8bf7\u8fd4\u56de\u6e38\u620f%c%";
	private final String refImageText = "\u53c2\u8003\u56fe\u7247";
	private final String introText = "\u6e38\u620f\u7b80\u4ecb";
	private final String askPhoneText = "\u8bf7\u8f93\u5165\u624b\u673a\u53f7";
	private final String captchaLoadingText = "\u6b63\u5728\u4e0b\u8f7d\u56fe\u5f62\u9a8c\u8bc1\u7801...";
	private final String captchaPromptText = "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801";
	private final String pointsUploadingText = "\u6b63\u5728\u4e0a\u4f20\u79ef\u5206...";
	private final String uploadDoneText = "%c0%\u4e0a\u4f20\u5b8c\u6bd5\uff0c\u8bf7\u8fd4\u56de\u6e38\u620f%c%";
	private final String rankWordText = "\u6392\u540d";
	private final String pointsWordText = "\u79ef\u5206";
	private final String phoneWordText = "\u624b\u673a\u53f7";
	private final String portraitUnsupportedText = "\u672c\u6e38\u620f\u4e0d\u652f\u6301";
	private final String landscapeUnsupportedText = "\u5c4f\u663e\u793a\uff0c\u8bf7\u5c06\u5c4f\u5e55";
	private final String flipRightText = "\u8fc7\u6765";
	private final String flipHorizText = "\u6a2a";
	private final String flipPortraitText = "\u7ad6";
	private final String priceKeyPrefix = "\u8ba1\u8d39\u70b9_\u63cf\u8ff0_"; // 计费点_描述_ + index
	private final String err400Text = "%c1%\u9519\u8bef400%c%";
	private final String err401Text = "%c1%\u9519\u8bef401%c%";
	private final String err402Text = "%c1%\u9519\u8bef402%c%";
	private final String err403Text = "%c1%\u9519\u8bef403%c%";
	private final String err404Text = "%c1%\u9519\u8bef404%c%";

	/**
	 * Stays null for a square screen; orientationMode 0 then turns the check off, so the message
	 * is never shown.
	 */
	private String unsupportedMessage;

	private final String serverAddress = "10.0.0.172:80";

	/**
	 * Compared with nowTime - lastActivityTime by updatePurchase, updateCaptcha and updateUpload.
	 */
	private final long timeoutMs = 30000L; // overall timeout guard

	private final byte stateIdle = 0; // steady, waiting for input
	private final byte stateReturn = 1; // return action
	private final byte stateBuying = 3; // purchase flow
	private final byte stateList = 4; // message with back label only
	private final byte stateSendCancel = 5; // send/cancel row
	private final byte stateConnect = 6; // more info page with connect label
	private final byte stateDownload = 7; // show download detail
	private final byte stateCaptchaLoad = 8; // loading captcha image
	private final byte stateUpload = 9; // uploading score
	private final byte stateUnusedIdle = 10; // steady; nothing enters it
	private final byte stateRank = 11; // rank menu
	private final byte stateRankList = 12; // rank list view
	/**
	 * Shows the rotate message while the screen's aspect does not match the one recorded at
	 * construction.
	 */
	private final byte stateSwap = 13;
	private final byte statePhone = 14; // ask for phone number
	private final byte stateCaptcha = 15; // ask for captcha
	/**
	 * The orientation check in update runs only while this is true.
	 */
	private boolean ready;
	
	private final int colorDark = 0x336699;
	private final int colorWhite = 0xFFFFFF;
	private final int colorRed = 0xFF0000;
	private final int colorYellow = 0xFFFF00;
	
	private final byte alignNone = 0;
	private final byte alignStart = 1;
	private final byte alignEnd = 2;

	private final byte dirNone = 0;
	private final byte dirStart = 1;
	private final byte dirEnd = 2;

	int layoutFlag = 0;

	/**
	 * Holds the raw code for a soft key, the game action for any other key, or -1.
	 * handlePendingAction resets it after every tick, so one press acts once.
	 */
	private int pendingAction;
	private Font font;

	/**
	 * After the optional swap, keyLeft is always the accept action (send, connect, download, rank)
	 * and keyRight is back or cancel, whatever the physical key.
	 */
	private int keyLeft;
	private int keyRight;
	/**
	 * Set to Canvas.UP or Canvas.DOWN while a scroll key is held, and -1 otherwise.
	 */
	private int scrollDir;
	private long lastActivityTime; // tick of last interaction for timeout
	/**
	 * Holds the time of the current tick. The timeout and auto-paging checks measure from
	 * lastActivityTime to it.
	 */
	private long nowTime;
	private ScrollText scrollText;
	// The rotate message, apart from scrollText so that the screen's own text stays for its return
	private ScrollText swapText;
	/**
	 * Counts the pixels scrolled from the top. updateScroll and handleDrag keep it within
	 * 0..contentHeight-viewHeight.
	 */
	private int scrollOffset;
	/**
	 * Holds the full height of what the current screen draws. Being above viewHeight enables the
	 * scroll bar, the 8 px narrower wrap and the scroll keys.
	 */
	private int contentHeight;
	/**
	 * Holds the dialog transcript so far, as lines begun with "> ", with each finished message
	 * appended. currentText is the newest message, kept apart until it is moved into the
	 * transcript.
	 */
	private String promptPrefix;
	private String currentText;

	/**
	 * Sets the height of the top bar, the bottom bar and one text row: the font height plus 4.
	 */
	private byte lineHeight;
	/**
	 * Holds the height of the text area: the screen minus both bars and an 8 px margin. The rank,
	 * captcha and upload screens take one more row off.
	 */
	private int viewHeight;
	private GameOrder session;
	/**
	 * Holds the charge point being bought, or -1 outside a purchase. updateSend uses -1 to route
	 * accept into the phone and captcha retry path instead.
	 */
	private int purchaseIndex;
	private RecommendedGames recommended;
	/**
	 * Holds the recommended game shown. It wraps modulo the game count in both directions.
	 */
	private int pageIndex;
	private Image pageImage;
	private int loadedCount;
	private GameScoreClient rankService;
	/**
	 * Holds the entry row drawn in yellow in the rank list, or -1 for none.
	 */
	private int highlightRow;
	/**
	 * Holds the ranking board shown. openRank sets it to -1 when no board exists, which hides and
	 * disables the rank label.
	 */
	private int rankIndex;
	private int score;
	/**
	 * Holds pairs for the current board: even entries are drawn right-aligned in an entry's top
	 * row, odd entries left-aligned below them.
	 */
	private String[] rows;
	private int pendingCount;
	private int viewCount;
	private int tickCount;
	private Form form;
	private TextField inputField;
	private ImageItem captchaItem;
	private Command okCommand;
	/**
	 * Told on return whether the charge point's record byte is zero.
	 */
	private ResultCallback callback;
	/**
	 * Holds the number entered on the phone form, kept so that a retry goes straight to the
	 * captcha. It is cleared when the captcha fails or times out.
	 */
	private String phone;
	/**
	 * Loaded lazily from bk.png by drawBackground and dropped on return.
	 */
	private Image background;
	
	// 支持横竖屏适配
	private byte orientationMode; // 0=any,1=landscape only,2=portrait only

	// Constructs canvas with screen size and control mapping
	public GameShopCanvas(final MIDlet midlet, final Display display, final int screenWidth, final int screenHeight,
			final int softLeftKey, final int softRightKey, final int preferredLayout) {
		this.midlet = midlet;
		this.display = display;
		this.sideIndex = preferredLayout;
		// Full-screen mode lets the canvas draw its own top and bottom bars and soft key labels
		// over the whole screen.
		setFullScreenMode(true);

		this.width = screenWidth;
		this.height = screenHeight;

		// Determine orientation support: horizontal vs vertical requirements
		if (width > height) {
			// 本游戏不支持竖屏
			unsupportedMessage = portraitUnsupportedText + flipPortraitText + landscapeUnsupportedText
					+ flipHorizText + flipRightText;
			// A wider-than-tall screen at construction makes the game landscape only. For example,
			// 320x240 gives mode 1, and update later flags a swap if getWidth() <= getHeight().
			orientationMode = 1;
		} else if (width < height) {
			// 本游戏不支持横屏
			unsupportedMessage = portraitUnsupportedText + flipHorizText + landscapeUnsupportedText
					+ flipPortraitText + flipRightText;
			orientationMode = 2;
		} else {
			// A square screen gets mode 0: no orientation check and no message.
			orientationMode = 0;
		}

		ready = false;
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// For example, a font height of 14 gives lineHeight 18. The byte cast assumes the font is
		// under 124 px tall.
		lineHeight = (byte) (font.getHeight() + 4);
		// A non-zero layout swaps the keys so that keyLeft stays the accept action even when its
		// label is drawn on the right.
		if (preferredLayout == 0) {
			keyLeft = softLeftKey;
			keyRight = softRightKey;
		} else {
			keyLeft = softRightKey;
			keyRight = softLeftKey;
		}
		// Uses -1 as "none" for the pending action, the scroll direction and all pointer
		// positions; handleDrag and keyReleased test for it.
		pendingAction = -1;
		scrollDir = -1;
		dragX = -1;
		dragY = -1;
		pressX = -1;
		pressY = -1;
		dragThreshold = 10;
		// Must run before any lookup, since lookup reads the dataText this fills.
		loadData();
		scrollText = new ScrollText();
		// Both ScrollText objects get the same two-entry color array for the %cN% markup in the
		// message strings.
		int[] colors = new int[2];
		colors[0] = colorYellow;
		colors[1] = colorRed;
		scrollText.setTextColor(colorWhite);
		scrollText.setColors(colors);
		scrollText.setFont(font);
		swapText = new ScrollText();
		swapText.setTextColor(colorWhite);
		swapText.setColors(colors);
		swapText.setFont(font);
		// viewHeight has not been computed yet here; each entry method computes it and resizes the
		// text again.
		scrollText.setSize(width - 8, viewHeight);
		session = new GameOrder(midlet);
		purchaseIndex = -1;
		recommended = new RecommendedGames(this, midlet);
		rankService = new GameScoreClient(midlet);
		// Idle makes update return false at once until an entry method sets another state.
		state = stateIdle;
	}
	
	// Starts purchase flow for a given charge point index
	public void open(final int gameIndex, final ResultCallback callback) {
		// purchaseIndex and callback are read again on return, which reports the record byte of
		// this charge point.
		this.purchaseIndex = gameIndex;
		this.callback = callback;
		// For example, a height of 320 with lineHeight 18 gives 320 - 36 - 8 = 276 px of text
		// area.
		viewHeight = height - (lineHeight << 1) - 8;
		scrollText.setSize(width - 8, viewHeight);
		prevDisplayable = null;
		// Saved so that the return state can give the display back to the screen that was showing.
		prevDisplayable = display.getCurrent();
		display.setCurrent(this);
		promptPrefix = "> ";
		// 未打包好资源文件！
		if (dataText != null) {
			// lookup returns "" rather than null for a missing key, so the length test below
			// selects err401Text.
			currentText = lookup(priceKeyPrefix + gameIndex);
			if (currentText.length() != 0) {
				// 资源文件里取到描述
				currentText += session.getPriceText(this.purchaseIndex);
				// A non-null errorMessage after getPriceText replaces the whole message with the
				// red error. The method returns early because the text and size are already set
				// here.
				if (session.errorMessage != null) {
					currentText = null;
					scrollText.setText(promptPrefix + "%c1%" + session.errorMessage
							+ "%c%");
					setBackState();
					contentHeight = scrollText.getContentHeight();
					// Overflowing text is rewrapped 8 px narrower to leave room for the scroll bar
					// and is then measured again, since the narrower wrap can add lines.
					if (contentHeight > viewHeight) {
						scrollText.setSize(width - 16, viewHeight);
						contentHeight = scrollText.getContentHeight();
					}
					scrollOffset = 0;
					return;
				} else {
					// 显示计费点描述信息
					enterSendCancel();
				}
			} else {
				// 资源文件里取不到描述
				currentText = err401Text;
				setBackState();
			}
		} else {
			// 未打包好描述资源文件
			currentText = err400Text;
			setBackState();
		}
		
		// The normal and the two error paths share this final layout; only the session error above
		// returns earlier.
		scrollText.setText(promptPrefix + "%c0%" + currentText
				+ "%c%");
		contentHeight = scrollText.getContentHeight();
		if (contentHeight > viewHeight) {
			scrollText.setSize(width - 16, viewHeight);
			contentHeight = scrollText.getContentHeight();
		}
		scrollOffset = 0;
	}
	
	// Polls state machine per tick; returns true if still active
	public boolean update() {
		// Runs only after setReady(true) and only when the starting screen was not square.
		if (ready && orientationMode != 0) {
			boolean needSwap = false;
			// For example, in landscape-only mode a rotated canvas reporting 240x320 has width <=
			// height, so a swap is needed.
			if (orientationMode == 1 && getWidth() <= getHeight())
				needSwap = true;
			else if (orientationMode == 2
					&& getWidth() >= getHeight())
				needSwap = true;
			if (needSwap) {
				// Only the first tick that detects a swap saves the state. A null current
				// Displayable, when nothing is shown, skips it.
				if (state != stateSwap && display.getCurrent() != null) {
					savedState = state;
					// The rotate message is wrapped to the rotated screen, so the original height
					// serves as its width.
					swapText.setSize(height - 8, width - (lineHeight << 1) - 8);
					swapText.setText("> %c0%" + unsupportedMessage
							+ "%c%");
					// An idle canvas is not on screen, so it is made current and the previous
					// screen is saved. In other states the state alone is replaced.
					if (state == stateIdle) {
						state = stateSwap;
						prevDisplayable = null;
						prevDisplayable = display.getCurrent();
						display.setCurrent(this);
					} else
						state = stateSwap;
				}
			} else {
				// Once the aspect is right again, the saved state resumes, and an idle canvas
				// hands the display back.
				if (state == stateSwap) {
					if (savedState == stateIdle)
						display.setCurrent(prevDisplayable);
					state = savedState;
				}
			}
		}
		switch (state) {
		case stateIdle: // Idle waiting some action
			return false;
		// Reports true to the callback when the record byte is zero, the same test canBuy uses. It
		// then frees the background, restores the saved screen and resets to idle.
		case stateReturn:
			if (purchaseIndex >= 0) {
				if (session.getRecordByte(purchaseIndex) == 0) {
					callback.onResult(true);
				} else {
					callback.onResult(false);
				}
			}
			background = null;
			display.setCurrent(prevDisplayable);
			purchaseIndex = -1;
			state = stateIdle;
			return false;

		case stateUnusedIdle:
			return false;

		// Every active state handles input first, then its timers or polls, then paints
		// synchronously. It returns true so the host keeps ticking.
		default: {
			handlePendingAction();
			tickCurrent();
			repaint();
			serviceRepaints();
			return true;
		}
		}
	}
	
	//查询当前指数对应计费点是否可以发起购买
	public boolean canBuy(int index) {
		// A zero record byte for the charge point means a purchase may be started.
		if (session.getRecordByte(index) == 0)
			return true;
		else
			return false;
	}
	
	//查询是否具备显示更多信息页的能力
	public boolean hasMoreInfo() {
		return recommended.hasMoreInfo();
	}
	
	//显示更多信息页
	public void showMoreInfo() {
		// Unlike open, the text is resized here after the state is chosen, for every branch.
		prevDisplayable = null;
		prevDisplayable = display.getCurrent();
		display.setCurrent(this);
		viewHeight = height - (lineHeight << 1) - 8;
		promptPrefix = "> "; 
		if (dataText != null) {
			if (recommended.hasMoreInfo()) {
				currentText = recommended.getMoreDesc();
				enterConnect();
			} else {
				// 缺少更多描述字段
				currentText = err402Text;
				setBackState();
			}
		} else {
			// 未打包好描述资源文件
			currentText = err400Text;
			setBackState();
		}
		scrollText.setSize(width - 8, viewHeight);
		scrollText.setText(promptPrefix + "%c0%" + currentText
				+ "%c%");
		contentHeight = scrollText.getContentHeight();
		if (contentHeight > viewHeight) {
			scrollText.setSize(width - 16, viewHeight);
			contentHeight = scrollText.getContentHeight();
		}
		scrollOffset = 0;
	}
	
	//查询是否具备显示热门游戏能力
	public boolean hasRecommendedGames() {
		if (recommended.getGameCount() > 0)
			return true;
		else
			return false;
	}
	
	//显示热门游戏
	public void showRecommendedGames() {
		prevDisplayable = null;
		prevDisplayable = display.getCurrent();
		display.setCurrent(this);
		viewHeight = height - (lineHeight << 1) - 8;
		pageIndex = 0;
		promptPrefix = "> "; 
		if (dataText != null) {
			if (recommended.getGameCount() > 0) {
				// The page shows plain description text with no "> " prompt or color markup.
				currentText = recommended.getGameDesc(pageIndex);
				scrollText.setSize(width - 8, viewHeight);
				scrollText.setText(currentText);
				pageImage = null;
				pageImage = recommended.getGameIcon(pageIndex);
				enterDownloadState();
				// The two extra rows cover the game name row and the intro heading row. An icon
				// adds its label row, 4 px and its height. For example, 100 px of text, lineHeight
				// 18 and a 40 px icon give 100 + 36 + 18 + 4 + 40 = 198.
				contentHeight = scrollText.getContentHeight()
						+ (lineHeight << 1);
				if (pageImage != null) {
					contentHeight += lineHeight + 4 + pageImage.getHeight();
				}
				// Only the text part is remeasured at the narrower wrap; the fixed rows and the
				// icon keep their height.
				if (contentHeight > viewHeight) {
					contentHeight -= scrollText.getContentHeight();
					scrollText.setSize(width - 16, viewHeight);
					contentHeight += scrollText.getContentHeight();
				}
			} else {
				currentText = err403Text;
				scrollText.setText(promptPrefix + "%c0%" + currentText
						+ "%c%");
				contentHeight = scrollText.getContentHeight();
				setBackState();
			}
		} else {
			// 未打包好描述资源文件
			currentText = err400Text;
			scrollText.setText(promptPrefix + "%c0%" + currentText
					+ "%c%");
			contentHeight = scrollText.getContentHeight();
			setBackState();
		}
		// Starts the 5-second auto-advance timer that updateIntro checks.
		nowTime = System.currentTimeMillis();
		lastActivityTime = nowTime;
		scrollOffset = 0;
	}
	
	public boolean isHandled() {
		return false;
	}

	public void onHide() {
	}
	
	// Passes rank rows to the score client
	public void setRanking(final String[] rankRows) {
		rankService.setRows(rankRows);
	}

	public void loadRanking(final String[] rows, final int from, final int to) {
		rankService.initRows(rows, from, to);
	}
	
	// Launches phone number input form for score upload
	public void promptPhone(final int rankIndex, final int score) {
		prevDisplayable = null;
		prevDisplayable = display.getCurrent();
		// Shows an 11-digit numeric entry form; its OK is handled in commandAction while the state
		// is statePhone.
		form = new Form(askPhoneText);
		inputField = new TextField(null, null, 11, TextField.NUMERIC);
		okCommand = new Command(okText, Command.OK, 1);
		form.append(inputField);
		form.addCommand(okCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
		// score and rankIndex are kept for submitScore after the captcha is entered.
		this.score = score;
	    this.rankIndex = rankIndex;
		// Clearing the old message lets updateCaptcha tell the new request's error apart.
		rankService.message = null;
		phone = null;
		state = statePhone;
	}
	
	// Entries rank list view, triggers rank fetching
	public void openRank() {
		prevDisplayable = null;
		prevDisplayable = display.getCurrent();
		display.setCurrent(this);
		rankService.message = null;
		// One row fewer than the full area leaves room for the board title and its rule above the
		// list.
		viewHeight = height - (lineHeight << 1) - lineHeight - 8;
		highlightRow = -1;
		rankIndex = 0;
		// With no first board, an err404Text message is shown in stateRank. rankIndex -1 hides the
		// rank label there and makes updateRank ignore keyLeft.
		if (rankService.getRowKey(rankIndex) == null) {
			promptPrefix = "> ";
			rankIndex = -1;
			currentText = err404Text;
			scrollText.setText(promptPrefix + "%c0%" + currentText
					+ "%c%");
			enterRank();
			scrollOffset = 0;
		} else {
			rankService.fetchRanking();
			// Rows of an earlier fetch are dropped: until this fetch delivers, rows stay null, and
			// updateRankLoad keeps polling for it.
			loadRankRows();
			rows = null;
			state = stateRankList;
		}
	}

	// Enables the orientation check
	public void setReady(final boolean value) {
		ready = value;
	}
	
	public void appendLine(int index, String line) {
		scrollText.setLine(index, line);
	}

	public void appendLines(String[] lines) {
		scrollText.setLines(lines);
	}

	/**
	 * The background is skipped for the swap state because paintRotateMessage fills the whole screen at
	 * its current, rotated size. States without a case draw only the background.
	 */
	protected void paint(Graphics g) {
		if (state != stateSwap)
		    drawBackground(g);
		switch (state) {
		case stateBuying:
			paintPurchase(g);
			break;
		case stateList:
			paintList(g);
			break;
		case stateSendCancel:
			paintSendCancel(g);
			break;
		case stateConnect:
			paintConnect(g);
			break;
		case stateDownload:
			paintIntro(g);
			break;
		case stateCaptchaLoad:
			paintCaptcha(g);
			break;
		case stateUpload:
			paintUpload(g);
			break;
		case stateRank:
			paintRank(g);
			break;
		case stateRankList:
			paintRankList(g);
			break;
		case stateSwap:
			paintRotateMessage(g);
			break;
		}
	}
	
	protected void keyPressed(final int keyCode) {
		// Soft keys keep their raw code, other keys are mapped to game actions
		if (keyCode == keyLeft || keyCode == keyRight) {
			// A tap in the bottom bar within 8 px of a label's width maps to whichever action's
			// label is drawn on that side. The swap of keyLeft and keyRight follows sideIndex.
			pendingAction = keyCode;
		} else {
			pendingAction = getGameAction(keyCode);
		}
	}

	protected void keyReleased(final int keyCode) {
		// For raw-coded keys, keep code as-is; for others, normalize via getGameAction
		final int mapped = (keyCode == keyLeft || keyCode == keyRight)
				? keyCode : getGameAction(keyCode);
		// Releasing the held scroll key stops the scroll at once: velocity -1 decays to 0 in the
		// next updateScroll before the offset is moved.
		if (mapped == scrollDir) {
			scrollDir = -1;
			scrollVelocity = -1;
		}
	}

	protected void pointerDragged(final int x, final int y) {
		// Only records the position; handleDrag acts on it at the next tick.
		dragX = x;
		dragY = y;
	}

	protected void pointerPressed(final int x, final int y) {
		// Bottom bar hotspots
		if (y >= height - lineHeight) {
			if (x <= leftLabelWidth + 8) {
				pendingAction = (sideIndex == 0) ? keyLeft : keyRight;
			} else if (x >= width - rightLabelWidth - 8) {
				pendingAction = (sideIndex == 0) ? keyRight : keyLeft;
			}
		}

		dragX = x;
		dragY = y;
		pressX = x;
		pressY = y;
	}

	protected void pointerReleased(final int x, final int y) {
    	if (contentHeight > viewHeight) {
			// A fling is twice the last tick's finger travel, because handleDrag moves pressY
			// along with the finger. For example, 15 px upward gives velocity 30, which then
			// decays 28, 26 and so on. No fling happens when the content fits.
			scrollVelocity = (pressY - dragY) << 1;
		}
    	// Resetting to -1 makes handleDrag ignore motion until the next press.
    	dragX = -1;
    	dragY = -1;
    	pressX = -1;
    	pressY = -1;
        scrollDir = -1;    	        
    }
	
	// Processes user actions per state before ticking
	private void handlePendingAction() {
		switch (state) {
		case stateList:
			updateList();
			break;
		case stateSendCancel:
			updateSend();
			break;
		case stateConnect:
			updateConnect();
			break;
		case stateDownload:
			updateIntroPaging();
			break;
		case stateRank:
			updateRank();
			break;
		case stateRankList:
			updateRankList();
			break;
		default:
			break;
		}
		// Cleared after every state's handler, so a press or swipe is acted on in a single tick
		// only.
		pendingAction = -1;
	}
	
	// Advances state timers and animations per tick
	private void tickCurrent() {
		switch (state) {
		case stateBuying:
			updatePurchase();
			break;
		case stateList:
			tickScroll();
			break;
		case stateSendCancel:
			tickSendCancel();
			break;
		case stateConnect:
			tickConnect();
			break;
		case stateDownload:
			updateIntro();
			break;
		case stateCaptchaLoad:
			updateCaptcha();
			break;
		case stateUpload:
			updateUpload();
			break;
		case stateRankList:
			updateRankLoad();
			break;
		}
	}
	
	// Draws background and layout bars depending on state
	private void drawBackground(Graphics g) {
		// Loads once and is skipped during return, where the image has just been dropped. A failed
		// load leaves null and falls back to a solid fill.
		if (background == null && state != stateReturn) {
			try {
				background = Image.createImage("bk.png");
			} catch (Exception e) {
			}
		}

		g.setClip(0, 0, width, height);
		if (background != null) {
			// Shift binds looser than minus, so this centers the image. For example, (240 - 200)
			// >> 1 = 20.
			g.drawImage(background, width - background.getWidth() >> 1, height
					- background.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(colorDark);
			g.fillRect(0, lineHeight, width, height - (lineHeight << 1));
		}
		// Always draw top and bottom bars to keep UI solid
		g.setColor(0x000000);
		g.fillRect(0, 0, width, lineHeight);
		g.fillRect(0, height - lineHeight, width, lineHeight); // always draw bottom
	}
	
	private void drawScrollBar(Graphics g) {
		// No bar is drawn when the content fits the view.
		if (contentHeight <= viewHeight) {
			return;
		}
		g.setClip(0, 0, width, height);
		g.setColor(colorWhite);
		// The bar sits 8 px from the right edge, in the strip freed by the 8 px narrower wrap.
		final int barX = width - 4 - 4;
		g.drawRect(barX, height - lineHeight - 4 - viewHeight, 4, viewHeight);
		// The thumb position and length are proportional to view over content. For example, view
		// 200, content 400 and offset 100 put the thumb at +50 with length 200 * 200 / 400 + 1 =
		// 101.
		g
				.fillRect(
						barX,
						height - lineHeight - 4 - viewHeight
								+ scrollOffset * viewHeight / contentHeight, 4,
						viewHeight * viewHeight / contentHeight + 1);
	}

	private void loadData() {
		int len = 0;
		InputStream ins = null;
		dataText = null;
		try {
			// The first pass only counts bytes to size the array; the stream is then reopened and
			// read in full. A missing resource makes getResourceAsStream return null, and the
			// exception from reading it leaves dataText null.
			ins = getClass().getResourceAsStream("/soco.bin");
			while (ins.read() != -1) {
				len++;
			}
			ins.close();
			byte[] bytes = new byte[len];
			ins = getClass().getResourceAsStream("/soco.bin");
			new DataInputStream(ins).readFully(bytes);
			ins.close();
			ins = null;
			// The resource is decoded as UTF-8, and its entries are separated by CRLF.
			dataText = new String(bytes, "UTF-8");
		} catch (Exception e) {
		}
	}

	// Looks up the value that follows key in the resource text
	public static String lookup(final String key) {
		int start, end;
		// Returns "" rather than null in every failure case, so callers can test length.
		if (dataText == null || key == null) {
			return "";
		}
		start = dataText.indexOf(key);
		if (start < 0) {
			return "";
		}
		// Skips the key and one separator character. For example, in "key=value\r\n" the value
		// starts after '='.
		start += key.length() + 1;
		// The value runs to the next CRLF, or to the end of the text when there is none.
		if ((end = dataText.indexOf("\r\n", start)) <= 0)
			end = dataText.length();
		if (start == end) {
			return "";
		}
		return dataText.substring(start, end).trim();
	}
	
	//滚动动画相关
	private void updateScroll() {
		// A held key scrolls at a constant speed of one row per tick; otherwise a fling decays by
		// 2 px per tick.
		if (scrollDir == Canvas.UP) {
			scrollVelocity = -lineHeight;
		} else if (scrollDir == Canvas.DOWN) {
			scrollVelocity = lineHeight;
		} else if (scrollVelocity > 0) {
			scrollVelocity = Math.max(0, scrollVelocity - 2);
		} else if (scrollVelocity < 0) {
			scrollVelocity = Math.min(0, scrollVelocity + 2);
		}
		if (scrollVelocity < 0) {
			// Clamps at the top and the bottom. For example, content 400 and view 276 cap the
			// offset at 124.
			scrollOffset = Math.max(0, scrollOffset + scrollVelocity);
		} else if (scrollVelocity > 0) {
			scrollOffset = Math.min(contentHeight - viewHeight, scrollOffset + scrollVelocity);
		}
	}
	
	// 处理拖动事件（上下左右）
	private void handleDrag() {
		// Skips a position that is unchanged since the last handled tick, and any drag with no
		// press, such as after a swipe was used.
		final int x = dragX;
		final int y = dragY;
		// Duplicate/invalid events guard
		if ((x == pressX && y == pressY) || pressX < 0) {
			return;
		}
		// A mostly vertical move scrolls the content by the finger's travel.
		if (Math.abs(pressY - y) > Math.abs(pressX - x)) {
			// 滚动
			if (contentHeight > viewHeight) {
				if (y < pressY) {
					// 向下滚动
					scrollOffset = Math.min(contentHeight - viewHeight, scrollOffset
							+ (pressY - y));
				} else if (y > pressY) {
					// 向上滚动
					scrollOffset = Math.max(0, scrollOffset + (pressY - y));
				}
				// Scrolling counts as activity, delaying auto paging, and moving the press point
				// makes the next tick measure only new motion.
				lastActivityTime = nowTime;
				pressX = x;
			    pressY = y;
			}
		} else {
			// A mostly horizontal move of at least dragThreshold px becomes a page action. The
			// caller reads it right after this returns, and clearing pressX makes one swipe page
			// only once.
			if (Math.abs(pressX - x) >= dragThreshold) {
				if (x < pressX) {
					pendingAction = Canvas.LEFT;
				} else {
					pendingAction = Canvas.RIGHT;
				}
				pressX = -1;
				//导致按键事件处理
			}
		}
	}

	// Handles key/drag/scroll interactions for the list screen
	private void updateList() {
		// The drag is handled first so that a swipe can set pendingAction within the same tick.
		handleDrag();
		if (pendingAction == keyRight) {
			state = stateReturn;
		} else if (contentHeight > viewHeight) {
			if (pendingAction == Canvas.KEY_NUM2 
					|| pendingAction == Canvas.UP) {
				scrollDir = Canvas.UP;
			} else if (pendingAction == Canvas.KEY_NUM8
					|| pendingAction == Canvas.DOWN) {
				scrollDir = Canvas.DOWN;
			}
		}
	}

	// Polls the running order and shows its result or a timeout
	private void updatePurchase() {
		long prev = nowTime;
		nowTime = System.currentTimeMillis();
		// Long gaps between ticks don't count toward the timeout
		if (nowTime - prev >= 1000)
			lastActivityTime += nowTime - prev;
		// The order has finished, whether it succeeded or failed, and its result is read before
		// the session is cancelled.
		if (session.isOrdering() == false) {
			if (session.success) {
				// A record byte still zero after success means the charge point is done. Otherwise
				// it can be bought again, so the success text and price are appended and
				// send/cancel is offered anew.
				if (session.getRecordByte(purchaseIndex) == 0) {
					promptPrefix += buyDoneText;
					scrollText.setText(promptPrefix);
					promptPrefix = null;
                    currentText = null;
                    setBackState();
				} else {
					promptPrefix += buySuccessText + "%n%> ";
					currentText = null;
					currentText = session.getPriceText(purchaseIndex)
							+ continueAskText;
					scrollText.setText(promptPrefix + "%c0%" + currentText
							+ "%c%");
					enterSendCancel();
				}
			} else {
				promptPrefix += buyFailText;
				scrollText.setText(promptPrefix);
				promptPrefix = null;
                currentText = null;
				setBackState();
			}
			// Cancels after reading the result, so the next startOrder starts from a clear
			// session.
			session.cancel();
		} else if (nowTime - lastActivityTime >= timeoutMs) {
			// Reached while the order is still running and 30 s have passed without activity.
			session.cancel();
			promptPrefix += timeoutText;
			scrollText.setText(promptPrefix);
			promptPrefix = null;
            currentText = null;
			setBackState();
		}
		contentHeight = scrollText.getContentHeight();
		if (contentHeight > viewHeight) {
			scrollText.setSize(width - 16, viewHeight);
			contentHeight = scrollText.getContentHeight();
		}
		// Scrolls to the bottom so the newest line shows. For example, content 400 and view 276
		// give offset 124.
		scrollOffset = Math.max(0, contentHeight - viewHeight);
	}
	
	// Renders purchase dialog text and scrollable region
	private void paintPurchase(Graphics g) {
		drawScrollBar(g);
		g.setClip(4, lineHeight + 4, width - 8, viewHeight);
		// Text shorter than the view starts at the top; longer text is bottom-aligned above the
		// bar, so the newest transcript line is visible.
		scrollText.drawAt(g, 4, Math.min(lineHeight + 4, height - lineHeight - 4 - scrollText.getContentHeight()));
	}
	
	// Shows only the back label and switches to the list state
	private void setBackState() {
		// Sets only the width of the side that shows the back label and enters the list state.
		if (sideIndex == 0) {
			rightLabelWidth = font.stringWidth(backText);
		} else {
			leftLabelWidth = font.stringWidth(backText);
		}
		state = stateList;
	}
	
	// 滚动列表和提示文本
	private void tickScroll() {
		updateScroll();
	}

	// Paints list state with scroll bar and label
	private void paintList(Graphics g) {
		drawScrollBar(g);
		g.setClip(4, lineHeight + 4, width - 8, viewHeight);
		scrollText.drawAt(g, 4, lineHeight + 4 - scrollOffset);
		g.setClip(0, height - lineHeight, width, lineHeight);
		g.setColor(colorWhite);
		if (sideIndex == 0) {
			g.drawString(backText, width - 2, height - 2,
					Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString(backText, 2, height - 2,
					Graphics.BOTTOM | Graphics.LEFT);
		}
	}
	
	private void updateSend() {
		handleDrag();
		if (pendingAction == keyLeft) {
			// Accept works only when scrolled to the end, which is also the only time
			// paintSendCancel draws its label.
			if (scrollOffset >= contentHeight - viewHeight) {
                if (purchaseIndex != -1) {
    				// 开始购买
    				session.startOrder(purchaseIndex);
    				// Moves the shown description into the transcript and shows the connecting
    				// text after it.
    				promptPrefix = promptPrefix + currentText + "%n%> ";
    				currentText = null;
    				currentText = connectingText;
    				scrollText.setText(promptPrefix + "%c0%" + currentText
    						+ "%c%");
                    state = stateBuying;
    			    // Starts the 30 s timeout and the tick clock that updatePurchase measures
    			    // from.
    			    lastActivityTime = System.currentTimeMillis();
                    nowTime = lastActivityTime;
                } else {
                	// With no purchase running, accept is a retry: it asks for the number again if
                	// it was cleared, or re-requests the captcha with the kept one.
                	if (phone == null) {
                		form = new Form(askPhoneText);
            			inputField = new TextField(null, null, 11, TextField.NUMERIC);
            			okCommand = new Command(okText, Command.OK, 1);
            			form.append(inputField);
            			form.addCommand(okCommand);
            			form.setCommandListener(this);
            			display.setCurrent(form);
                		rankService.message = null;
            			state = statePhone;
                	} else {
                		rankService.requestCaptcha(phone);
                		startCaptcha();
                	}
                }
            }
		} else if (pendingAction == keyRight) {
			state = stateReturn;
		} else if (contentHeight > viewHeight) {
			if (pendingAction == Canvas.KEY_NUM2
					|| pendingAction == Canvas.UP) {
				scrollDir = Canvas.UP;
			} else if (pendingAction == Canvas.KEY_NUM8
					|| pendingAction == Canvas.DOWN) {
				scrollDir = Canvas.DOWN;
			}
		}
	}
	
	// Shows send/cancel labels
	private void enterSendCancel() {
		// Restores the full-height text area, since the captcha and upload screens reduced it.
		viewHeight = height - (lineHeight << 1) - 8;
		if (sideIndex == 0) {
			leftLabelWidth = font.stringWidth(sendText);
			rightLabelWidth = font.stringWidth(cancelText);
		} else {
			leftLabelWidth = font.stringWidth(cancelText);
			rightLabelWidth = font.stringWidth(sendText);
		}
		state = stateSendCancel;
	}
	
	private void tickSendCancel() {
		updateScroll();
	}
	
	// Draws pre-purchase send/cancel UI
	private void paintSendCancel(Graphics g) {
		drawScrollBar(g);
		g.setClip(4, lineHeight + 4, width - 8, viewHeight);
		scrollText.drawAt(g, 4, lineHeight + 4 - scrollOffset);
		g.setClip(0, height - lineHeight, width, lineHeight);
		g.setColor(colorWhite);
		if (sideIndex == 0) {
			// Send is shown only in the purchase flow and when scrolled to the bottom
			if (purchaseIndex != -1) {
				if (scrollOffset >= contentHeight - viewHeight)
				    g.drawString(sendText, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
			} else if (scrollOffset >= contentHeight - viewHeight) {
				g.drawString(retryText, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
			}
			g.drawString(cancelText, width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString(cancelText, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
			if (scrollOffset >= contentHeight - viewHeight) {
				if (purchaseIndex != -1) {
					g.drawString(sendText, width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
				} else {
					g.drawString(retryText, width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
				}
			}
		}
	}

	private void enterConnect() {
		if (sideIndex == 0) {
			leftLabelWidth = font.stringWidth(connectText);
			rightLabelWidth = font.stringWidth(backText);
		} else {
			leftLabelWidth = font.stringWidth(backText);
			rightLabelWidth = font.stringWidth(connectText);
		}
		state = stateConnect;
	}
	
	private void tickConnect() {
		tickScroll();
	}

	// Paints more info screen and labels
	private void paintConnect(Graphics g) {
		g.setClip(4, lineHeight + 4, width - 8, viewHeight);
		scrollText.drawAt(g, 4, lineHeight + 4 - scrollOffset);
		drawScrollBar(g);
		g.setClip(0, height - lineHeight, width, lineHeight);
		g.setColor(colorWhite);
		if (sideIndex == 0) {
			g.drawString(connectText, 2, height - 2,	Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(backText, width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString(backText, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(connectText, width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
	
	private void updateConnect() {
		handleDrag();
		if (pendingAction == keyLeft) {
			// Opens the link and then ends the MIDlet.
			recommended.openMoreUrl();
			midlet.notifyDestroyed();
		} else if (pendingAction == keyRight) {
			state = stateReturn;
		} else if (contentHeight > viewHeight) {
			if (pendingAction == Canvas.KEY_NUM2
					|| pendingAction == Canvas.UP) {
				scrollDir = Canvas.UP;
			} else if (pendingAction == Canvas.KEY_NUM8
					|| pendingAction == Canvas.DOWN) {
				scrollDir = Canvas.DOWN;
			}
		}
	}
	
	// Enters download details state with page controls
	private void enterDownloadState() {
		if (sideIndex == 0) {
			leftLabelWidth = font.stringWidth(downloadText);
			rightLabelWidth = font.stringWidth(backText);
		} else {
			leftLabelWidth = font.stringWidth(backText);
			rightLabelWidth = font.stringWidth(downloadText);
		}
		state = stateDownload;
	}
	
	// Auto-advances recommended descriptions periodically
	private void updateIntro() {
		// The tick clock is refreshed here and by no other method on this screen, which
		// updateIntroPaging also reads.
		nowTime = System.currentTimeMillis();
		updateScroll();
		// 有滚动动作，计时复位
		if (scrollVelocity != 0)
			lastActivityTime = nowTime;
		// With one game there is nothing to page to.
		if (recommended.getGameCount() > 1) {
			// After 5000 ms without scrolling or paging, the next game is shown. For example, page
			// 2 of 3 wraps to 0.
			if (nowTime - lastActivityTime >= 5000) {
				lastActivityTime = nowTime;
				pageIndex = (pageIndex+1) % recommended.getGameCount();
				currentText = recommended.getGameDesc(pageIndex);
				scrollText.setSize(width - 8, viewHeight);
				scrollText.setText(currentText);
				pageImage = null;
				pageImage = recommended.getGameIcon(pageIndex);
				contentHeight = scrollText.getContentHeight()
						+ (lineHeight << 1);
				if (pageImage != null) {
					contentHeight += lineHeight + 4 + pageImage.getHeight();
				}
				if (contentHeight > viewHeight) {
					contentHeight -= scrollText.getContentHeight();
					scrollText.setSize(width - 16, viewHeight);
					contentHeight += scrollText.getContentHeight();
				}
				scrollOffset = 0;
			}
		}
	}
	
	// Paints download details and optional cover image
	private void paintIntro(Graphics g) {
		// Matches the width the text was wrapped to, so rules and boxes line up with it.
		int wrap;
		if (contentHeight > viewHeight)
			wrap = width - 16;
		else
			wrap = width - 8;
		g.setClip(4, lineHeight + 4, width - 8, viewHeight);
		g.setColor(colorYellow);
		// Lays out the name row, a rule, an optional icon block with its own rule, the intro
		// heading, then the description, all shifted up by scrollOffset.
		int y = lineHeight + 4 - scrollOffset;
		g.drawString(recommended.getGameName(pageIndex), 6, y + 1,
				Graphics.TOP | Graphics.LEFT);
		y += lineHeight;
		g.setColor(colorWhite);
		g.fillRect(4, y, wrap, 1);
		g.setColor(colorYellow);
		if (pageImage != null) {
			g
					.drawString(refImageText, 6, y + 1, Graphics.TOP
							| Graphics.LEFT);
			y += lineHeight + 2;

			g.drawImage(pageImage, 6, y + 1, Graphics.TOP | Graphics.LEFT);
			y += pageImage.getHeight() + 2;
			g.setColor(colorWhite);
			g.fillRect(4, y, wrap, 1);
			g.setColor(colorYellow);
		}
		// 无论如何都要显示【游戏简介】字样
		g.drawString(introText, 6, y + 1, Graphics.TOP | Graphics.LEFT);
		y += lineHeight + 2;

		scrollText.drawAt(g, 4, y);
		drawScrollBar(g);
		g.setClip(0, height - lineHeight, width, lineHeight);
		g.setColor(colorWhite);
		// For example, the second of three games shows "2/3" centered in the bottom bar.
		if (recommended.getGameCount() > 1) {
			String pageLabel = (pageIndex+1) + "/" + recommended.getGameCount();
			g.drawString(pageLabel, width >> 1, height - 2, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (sideIndex == 0) {
			g.drawString(downloadText, 2, height - 2,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(backText, width - 2, height - 2,
					Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString(backText, 2, height - 2,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(downloadText, width - 2, height - 2,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
	
	private void updateIntroPaging() {
		handleDrag();
		if (pendingAction == keyLeft) {
			recommended.openGameUrl(pageIndex);
			midlet.notifyDestroyed();
		} else if (pendingAction == keyRight) {
			pageImage = null;
			state = stateReturn;
		} else if (pendingAction == Canvas.KEY_NUM6
				|| pendingAction == Canvas.RIGHT
				|| pendingAction == Canvas.KEY_NUM4
				|| pendingAction == Canvas.LEFT) {
			if (recommended.getGameCount() > 1) {
				if (pendingAction == Canvas.KEY_NUM6
						|| pendingAction == Canvas.RIGHT) {
					pageIndex = (pageIndex+1) % recommended.getGameCount();
				} else if (pendingAction == Canvas.KEY_NUM4
						|| pendingAction == Canvas.LEFT) {
					// Adding count - 1 keeps the modulo non-negative. For example, page 0 of 3
					// goes back to 2.
					pageIndex = (pageIndex + recommended.getGameCount() - 1) % recommended.getGameCount();
				}
				currentText = recommended.getGameDesc(pageIndex);
				// Clears old lines before the new text is set.
				scrollText.clear();
				scrollText.setSize(width - 8, viewHeight);
				scrollText.setText(currentText);
				pageImage = null;
				pageImage = recommended.getGameIcon(pageIndex);
				contentHeight = scrollText.getContentHeight()
						+ (lineHeight << 1);
				if (pageImage != null) {
					contentHeight += lineHeight + 4 + pageImage.getHeight();
				}
				if (contentHeight > viewHeight) {
					contentHeight -= scrollText.getContentHeight();
					scrollText.setSize(width - 16, viewHeight);
					contentHeight += scrollText.getContentHeight();
				}
				// Paging by hand restarts the auto-advance wait and stops any fling.
				lastActivityTime = nowTime;
				scrollOffset = 0;
				scrollVelocity = 0;
			}
		} else if (contentHeight > viewHeight) {
			if (pendingAction == Canvas.KEY_NUM2
					|| pendingAction == Canvas.UP) {
				scrollDir = Canvas.UP;
			} else if (pendingAction == Canvas.KEY_NUM8
					|| pendingAction == Canvas.DOWN) {
				scrollDir = Canvas.DOWN;
			}
		}
	}
	
	// Shows rank menu labels
	private void enterRank() {
		if (sideIndex == 0) {
			leftLabelWidth = font.stringWidth(rankText);
			rightLabelWidth = font.stringWidth(backText);
		} else {
			leftLabelWidth = font.stringWidth(backText);
			rightLabelWidth = font.stringWidth(rankText);
		}
		state = stateRank;
	}
	
	// Paints rank menu hint message
	private void paintRank(Graphics g) {
		g.setClip(4, lineHeight + 4, width - 8, viewHeight);
		// Uses the same anchoring as paintPurchase: at the top when the text fits, bottom-aligned
		// when it is taller.
		scrollText.drawAt(g, 4, Math.min(lineHeight + 4, height - lineHeight - 4 - scrollText.getContentHeight()));
		g.setClip(0, height - lineHeight, width, lineHeight);
		g.setColor(colorWhite);
		if (this.sideIndex == 0) {
			// The rank label is shown only when a board exists.
			if (rankIndex >= 0)
				g.drawString(rankText, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString(backText, width - 2, height - 2,
					Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString(backText, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
			if (rankIndex >= 0)
				g.drawString(rankText, width - 2, height - 2,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
	
	private void updateRank() {
		if (pendingAction == keyLeft && rankIndex >= 0) {
			loadRankRows();
			state = stateRankList;
		} else if (pendingAction == keyRight) {
			state = stateReturn;
		}
	}
	
	/**
	 * OK on the phone form requests a captcha and keeps the number for retries. OK on the captcha
	 * form sends the captcha text, held in inputField, with rankIndex and score. The form fields
	 * are dropped either way.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			// Returns to the canvas first so the following state can tick and paint.
			display.setCurrent(this);
			if (state == statePhone) {
				phone = inputField.getString();
				rankService.requestCaptcha(phone);
				// Starts the 30 s timeout and the tick clock used by updateCaptcha and
				// updateUpload.
				lastActivityTime = System.currentTimeMillis();
				nowTime = lastActivityTime;
                form.deleteAll();
				inputField = null;
				form = null;
				okCommand = null;
				startCaptcha();
			} else {
				rankService.submitScore(rankIndex, inputField.getString(), score);
				lastActivityTime = System.currentTimeMillis();
				nowTime = lastActivityTime;
                form.deleteAll();
				captchaItem = null;
				inputField = null;
				form = null;
				okCommand = null;
				startUpload();
			}
		}
	}

	private void loadRankRows() {
		rows = null;
		// Counts pairs whose first string is non-empty, at 2 rows plus a 2 px gap each, minus the
		// last gap. For example, 2 such pairs with lineHeight 18 give 2 * 38 - 2 = 74.
		rows = rankService.getRowDetails(rankIndex);
		int totalRows = rows == null ? 0 : rows.length;
		// One row less than the full area leaves room for the board title.
		viewHeight = height - (lineHeight << 1) - lineHeight - 8;
		contentHeight = 0;
		for (int i = 0; i < (totalRows >> 1); i++) {
			if (rows[i << 1] != null && !rows[i << 1].equals("")) {
				contentHeight += (lineHeight << 1) + 2;
			}
		}
		if (contentHeight > 0)
			contentHeight -= 2;
		scrollOffset = 0;
		if (sideIndex == 0) {
			leftLabelWidth = font.stringWidth(rankText);
			rightLabelWidth = font.stringWidth(backText);
		} else {
			leftLabelWidth = font.stringWidth(backText);
			rightLabelWidth = font.stringWidth(rankText);
		}
	}

	private void updateRankLoad() {
		if (rows == null) {
			if (!rankService.isLoading()) {
				if (rankService.isSuccess()) {
					viewHeight = height - (lineHeight << 1) - 8;
					highlightRow = -1;
					rankIndex = 0;
					if (rankService.getRowKey(rankIndex) == null) {
						promptPrefix = null;
						promptPrefix = "> ";
						currentText = null;
						currentText = err404Text;
						scrollText.setText(promptPrefix
								+ "%c0%" + currentText + "%c%");
						setBackState();
						contentHeight = scrollText.getContentHeight();
						if (contentHeight > viewHeight) {
							scrollText.setSize(width - 16, viewHeight);
							contentHeight = scrollText.getContentHeight();
						}
						scrollOffset = 0;
					} else {
						if (rankService.getMessage() != null) {
							promptPrefix = null;
							promptPrefix = rankService.getMessage();
							scrollText.setText(promptPrefix);
							setBackState();
							contentHeight = scrollText.getContentHeight();
							if (contentHeight > viewHeight) {
								scrollText.setSize(width - 16, viewHeight);
								contentHeight = scrollText.getContentHeight();
							}
							scrollOffset = 0;
						} else {
							loadRankRows();
						}
					}
				} else {
					promptPrefix = null;
					promptPrefix = rankService.getMessage();
					scrollText.setText(promptPrefix);
					setBackState();
					contentHeight = scrollText.getContentHeight();
					if (contentHeight > viewHeight) {
						scrollText.setSize(width - 16, viewHeight);
						contentHeight = scrollText.getContentHeight();
					}
					scrollOffset = 0;
				}
			}
		}
		updateScroll();
	}
	
	// Paints rank list with scroll bar
	private void paintRankList(Graphics g) {
		int wrap;
		if (contentHeight > viewHeight)
			wrap = width - 16;
		else
			wrap = width - 8;
		g.setColor(colorYellow);
		g.setFont(font);
		int y = lineHeight + 4;
		g.drawString(rankService.getRowKey(rankIndex), width >> 1, y + 1,
				Graphics.TOP | Graphics.HCENTER);
		y += lineHeight;
		g.setColor(colorWhite);
		g.fillRect(4, y, wrap, 1);
		g.setColor(colorYellow);
		// The list starts below the title row and its rule, 2 * lineHeight + 8 px down, and moves
		// up with scrollOffset.
		y = (lineHeight << 1) + 8 - scrollOffset;
		// Clips to the list area so scrolled boxes don't cover the title or the bottom bar.
		g.setClip(4, (lineHeight << 1) + 8, width - 8, height - (lineHeight << 1)
				- lineHeight - 12);

		int x;
		int row;

		// Walks the pairs from last to first, so the last pair is drawn at the top. The shown
		// number is pairs - i; for example, with 5 pairs, i = 4 shows "1".
		for (int i = (rows == null ? 0 : rows.length >> 1) - 1; i >= 0; i--) {
			if ((rows[i << 1] == null) || (rows[(i << 1) + 1] == null))
				continue;

			// The row counts from the top in drawing order, matching the shown number minus one.
			row = (rows.length >> 1) - 1 - i;
			if (row == highlightRow)
				g.setColor(colorYellow);
			else
				g.setColor(colorWhite);

			x = 4;
			// Each entry is a two-row box with a rule between the rows.
			g.drawRect(x, y, wrap - 1, (lineHeight << 1));
			g.fillRect(x, y + lineHeight, wrap, 1);
			x += 2;
			g.drawString(String.valueOf(((rows.length >> 1) - i)) + "",
					x, y + 2, Graphics.TOP | Graphics.LEFT);
			// The divider after the number sits at least lineHeight px to its right, or further
			// for wider numbers.
			g.fillRect(x
							+ (Math.max(
									lineHeight,
									font.stringWidth(String.valueOf(((rows.length >> 1) - i))
											+ "")) + 2), y, 1,
					lineHeight);

			if (rows[i << 1] != null) {
				// The first string is right-aligned in the top row; the second is left-aligned in
				// the bottom row.
				g.drawString(rows[i << 1], wrap + 2,
						y + 2, Graphics.TOP | Graphics.RIGHT);
			}

			if (rows[(i << 1) + 1] != null) {
				g.drawString(rows[(i << 1) + 1], x, y
						+ lineHeight + 2, Graphics.TOP
						| Graphics.LEFT);
			}
			y += (lineHeight << 1) + 2;
			// Drawing stops once an entry starts below the visible list area.
			if (y >= height - lineHeight - 4) {
				break;
			}
		}
		drawScrollBar(g);
		g.setClip(0, height - lineHeight, width, lineHeight);
		g.setColor(colorWhite);
		// With several boards, the page label such as "1/3" shows which board is on screen.
		if (rankService.getRowCount() > 1) {
			g.setColor(colorWhite);
			String pageLabel = (rankIndex + 1) + "/" + rankService.getRowCount();
			g.drawString(pageLabel, width >> 1, height - 2, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (sideIndex == 0) {
			g.drawString(backText, width - 2, height - 2,
					Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString(backText, 2, height - 2,
					Graphics.BOTTOM | Graphics.LEFT);
		}
	}
	
	private void updateRankList() {
		handleDrag();
		if (pendingAction == Canvas.KEY_NUM6
				|| pendingAction == Canvas.RIGHT
				|| pendingAction == Canvas.KEY_NUM4
				|| pendingAction == Canvas.LEFT) {
			if (rankService.getRowCount() > 1) {
				if (pendingAction == Canvas.KEY_NUM6
						|| pendingAction == Canvas.RIGHT) {
					rankIndex = (rankIndex+1) % rankService.getRowCount();
				} else if (pendingAction == Canvas.KEY_NUM4
						|| pendingAction == Canvas.LEFT) {
					// Adding count - 1 keeps the modulo non-negative when stepping back from board
					// 0.
					rankIndex = (rankIndex + rankService.getRowCount() - 1) % rankService.getRowCount();
				}
				highlightRow = -1;
				loadRankRows();
				scrollOffset = 0;
			}
		} else if (pendingAction == keyRight) {
			state = stateReturn;
		} else if (contentHeight > viewHeight) {
			if (pendingAction == Canvas.KEY_NUM2
					|| pendingAction == Canvas.UP) {
				scrollDir = Canvas.UP;
			} else if (pendingAction == Canvas.KEY_NUM8
					|| pendingAction == Canvas.DOWN) {
				scrollDir = Canvas.DOWN;
			}
		}
	}
	
	// Starts captcha retrieval UI and loading message
	private void startCaptcha() {
		promptPrefix = null;
		promptPrefix = "> ";
		currentText = null;
		currentText = captchaLoadingText;
		scrollText.setText(promptPrefix + "%c0%" + currentText
				+ "%c%");
		// One row less than the full area, like the rank screens.
		viewHeight = height - (lineHeight << 1) - lineHeight - 8;
		state = stateCaptchaLoad;
		scrollOffset = 0;
	}
	
	// Updates captcha load or error/proceed display
	private void updateCaptcha() {
		long prev = nowTime;
		nowTime = System.currentTimeMillis();
		if (nowTime - prev >= 1000)
			lastActivityTime += nowTime - prev;
		if (!rankService.isLoading()) {
			// The service reported an error: it is shown in red, with send/cancel so that accept
			// retries. The cleared phone makes the retry ask for the number again.
			if (rankService.message != null) {
				phone = null;
				promptPrefix = "> ";
				currentText = null;
				currentText = rankService.message;
				scrollText.setText(promptPrefix + "%c1%" + currentText
	                    + "%c%");
				enterSendCancel();
				contentHeight = scrollText.getContentHeight();
				if (contentHeight > viewHeight) {
					scrollText.setSize(width - 16, viewHeight);
					contentHeight = scrollText.getContentHeight();
				}
				scrollOffset = 0;
			} else {
				// A received image opens the captcha form. Its OK is handled in the non-phone
				// branch of commandAction.
				if (rankService.getCaptchaImage() != null) {
					form = new Form(captchaPromptText);
					captchaItem = new ImageItem(null,
							rankService.getCaptchaImage(),
							ImageItem.LAYOUT_LEFT, null);
					inputField = new TextField(null, null, 11, TextField.NUMERIC);
					okCommand = new Command(okText, Command.OK, 1);
					form.append(captchaItem);
					form.append(inputField);
					form.addCommand(okCommand);
					form.setCommandListener(this);
					display.setCurrent(form);
					state = stateCaptcha;
				} else {
					// Neither an image nor a message arrived, so a fixed error text is shown and a
					// retry is offered the same way.
					phone = null;
					promptPrefix = "> ";
					currentText = null;
					currentText = "\u6ca1\u627e\u5230\u9519\u8bef\u539f\u56e0:";
					scrollText.setText(promptPrefix + "%c1%" + currentText
		                    + "%c%");
					enterSendCancel();
					contentHeight = scrollText.getContentHeight();
					if (contentHeight > viewHeight) {
						scrollText.setSize(width - 16, viewHeight);
						contentHeight = scrollText.getContentHeight();
					}
					scrollOffset = 0;
				}
			}
		} else {
			// Closes the request after 30 s without a result and offers a retry.
			if (nowTime - lastActivityTime >= timeoutMs) {
				rankService.close();
				phone = null;
				promptPrefix += timeoutText;
				scrollText.setText(promptPrefix);
				promptPrefix = null;
				currentText = null;
				enterSendCancel();
			}
		}
	}
	
	// Paints captcha loading text
	private void paintCaptcha(Graphics g) {
		g.setClip(4, lineHeight + 4, width - 8, viewHeight);
		scrollText.drawAt(g, 4, lineHeight + 4 - scrollOffset);
	}

	// Starts score upload UI
	private void startUpload() {
		promptPrefix = null;
		promptPrefix = "> ";
		currentText = null;
		currentText = pointsUploadingText;
		scrollText.setText(promptPrefix + "%c0%" + currentText
        + "%c%");
		viewHeight = height - (lineHeight << 1) - lineHeight - 8;
		state = stateUpload;
		scrollOffset = 0;
	}
	
	private void updateUpload() {
		long prev = nowTime;
		nowTime = System.currentTimeMillis();
		if (nowTime - prev >= 1000)
			lastActivityTime += nowTime - prev;
		if (!rankService.isLoading()) {
			promptPrefix = "> ";
			currentText = null;
			// On success the server's message, or the done text, is shown with a back label only.
			if (rankService.isSuccess()) {
				if (rankService.getMessage() != null) {
					currentText = rankService.getMessage();
				} else {
					currentText = uploadDoneText;
				}
				setBackState();
			} else {
				// On failure a red error with send/cancel is shown. phone is kept, so accept goes
				// straight back to the captcha.
				currentText = "%c1%" + rankService.message + "%c%";
				enterSendCancel();
			}
			scrollText.setText(promptPrefix + currentText);
			contentHeight = scrollText.getContentHeight();
			if (contentHeight > viewHeight) {
				scrollText.setSize(width - 16, viewHeight);
				contentHeight = scrollText.getContentHeight();
			}
			scrollOffset = 0;
		} else {
			if (nowTime - lastActivityTime >= timeoutMs) {
				rankService.close();
				phone = null;
				promptPrefix += timeoutText;
				scrollText.setText(promptPrefix);
				promptPrefix = null;
                currentText = null;
				enterSendCancel();
			}
		}
	}
	
	private void paintUpload(Graphics g) {
		drawScrollBar(g);
		g.setClip(4, lineHeight + 4, width - 8, viewHeight);
		scrollText.drawAt(g, 4, lineHeight + 4 - scrollOffset);
	}

	// Renders background bars and the orientation message for swap state
	private void paintRotateMessage(Graphics g) {
		// Uses the live canvas size, since the rotated screen no longer matches width and height.
		final int screenW = getWidth();
		final int screenH = getHeight();
		g.setClip(0, 0, screenW, screenH);
		
		// Fills the whole screen black, then the middle band dark, with no background image.
		g.setColor(0x000000);
		g.fillRect(0, 0, screenW, screenH);
		
		g.setColor(colorDark);
		g.fillRect(0, lineHeight, screenW, screenH - (lineHeight << 1));
		
		g.setFont(font);
		swapText.drawAt(g, 4, lineHeight + 4);	
	}
}
