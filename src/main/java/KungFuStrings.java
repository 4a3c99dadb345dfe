// Localized UI text: the first index selects the language (0 = English, 1 = Chinese).
public class KungFuStrings {
	/**
	 * Each language row holds seven labels in the same order, so a menu index means the same entry
	 * in both languages. Adding or removing an item in one row without the other shifts every
	 * later label. The field is not final, so other code may replace the array or its elements.
	 */
	public static String menuItems[][] = {
			{"continue","Game Start","High Score","Sound","Help","About","Exit"},
			{"继续游戏","开始游戏","排行榜","声音设置","帮助资讯","关于我们","退出游戏"}
	};
	/**
	 * Four pause-menu labels per language, aligned by position across the two rows in the same way
	 * as menuItems.
	 */
	public static String pauseMenuItems[][] = {
			{"Resume","Help","Sound","Main menu"},
			{"返回游戏","帮助资讯","声音设置","主菜单"}
	};
	/**
	 * One-dimensional pairs like this are indexed only by language: element 0 is English and
	 * element 1 is Chinese.
	 */
	public static String loadingText[] = {"Loading...","载入中..."};
	public static String confirmPrompt[] = {"Are you sure?","确实要这样做吗？"};
	public static String yesLabel[] = {"Yes","是"};
	public static String noLabel[] = {"No","否"};
	public static String thanksMessage[] = {"Thanks for playing!","感谢您使用了示例软件产品！"};
	public static String quitPrompt[] = {"Really quit?","要退出吗？"};
	public static String pressAnyKeyText[] = {"Press Any Key","按任意键继续"};
	public static String pressSoftkeyText[] = {"Press Left Softkey to Continue!","按左键继续！"};
	public static String deleteDataPrompt[] = {"Do you want to delete the present data and restart?","您要刪除记录重新开始吗？"};
	/**
	 * This field has no initializer, so it holds null until some code assigns it.
	 */
	public static String spareText;
	/**
	 * Unlike its neighbours, this array has no English row, and both labels are Chinese. An index
	 * here picks the confirm or the back label, not a language.
	 */
	public static String okBackLabels[] = {"确定","返回"};
	/**
	 * Each language row has fourteen descriptions, the same count and order as skillNames and
	 * landmarkNames, so one game index reaches all three. Several English entries contain the two
	 * characters / and n, not a Java newline escape, so no real line break is stored.
	 */
	public static String gameDescriptions[][] = {{
			"React to the faster and faster Bagua Palm signs./nPress corresponding directional keys to attack your opponent.",
			"Keep leaping up by dint of the wall outside the building./nFinding the best angle,press 5/ok key to leap up between the two walls.The higher you leap,the higher scores you will get.",
			"Forget about your weight,keep leaping forward by dint of the air's power./nPress number keys to leap,press directional keys to save your physical strength.",
			"Kick the mobsters while protect civilians./nPress 2/up to move up.Press 8/down to move down.Press 5/ok key to attack.",
			"Pay your oponent back in his own coin!Move to regain your strength. Rebound the fire-ball to attack the Fire Monster.One important note: the lava ball is not going to be rebounded./nPress 4/left key to move left.Press 6/right key to move right.Press 5/ok key to rebound the fire-ball.",
			"Keep balance of your body with only two fingers./nPress 4/left key to lean left.Press 6/right key to lean right.Press 5/ok key to avoid lightining when count down is over.",
			"Press corresponding number keys to attack the revidious gladiators.",
			"Kongfu style memorization.Memorize the styles,/npress directional keys to choose.Press 5/ok key to select.",
			"Attack the opponent's weakest point with the whole power./nFirst, find out the best attack point and press 5/ok key,then press 5/ok key when your value of anger and power approach the Maximum.You will have a total score after 3 rounds.",
			"Think yourself as light as a feather.Fly as high as you can by leaping on clouds./nPress 4/left key to fly left. Press 6/right key to fly right. Collect bonuses but don't touch black clouds.",
			"All works of God are the sources of your power.You will gain the energy and frustrate the opponents when 3 charms or more are strung together./nPress 5/ok key to select.Press directional keys to exchange position with the neighbour charms.",
			"The highest bourn of Kongfu doesn't lie in skills of foot and fist,but lie in your mind.Jump over one the chessmen to eliminate it./nPress 5/ok key to select,press directional keys to move. The best result is to leave only one chessmen,in the center of the trangle.",
			"The Arcanum of Taiji is to choose the best attack time in the process of constant changing.Adjust the position of chessmen. When three chessmen on the radius are the same,they will be eliminated by the moving power line./nPress 4/left key or 6/right key to rotate.Press 2/up key or 8/down key to select circle.Press 5/ok key to speed up the moving power line.",
			"The highest bourn of Kungfu is to surmount yourself,the ultimate opponent.Study the whole route and form a strategy to move yourself to the exit./nPress directional keys to move.Press 5/ok key to select."},{
			"不断加强你的反应力，根据八卦掌的方向提示，按下对应方向键，尽可能多的攻击对手，攻击次数越多分数越高。",
			"熟练掌握攀爬技巧，借助大楼的外墙，不断的向上跳跃。看准角度后按下中键/5键在两侧外墙间跳跃，跳得越高分数越高。",
			"忘记你自身的重量，借助空气的力量，不断向前跳跃。按数字提示键跳跃，按方向提示键恢复体力，按错键则失败。",
			"灵活控制你的手腳，攻击匪徒的同时注意保护平民。上键/2键 上移，下键/8键 下移，中键/5键 攻击。",
			"以彼之道，还施彼身，利用对手的招数攻击对手！利用躲避积储力量，利用反弹火球攻击怪物，注意大石球不能反弹。左键/4键 左移，右键/6键 右移，中键/5键 反弹。",
			"仅仅利用两根手指，去控制全身的平衡，注意风向和闪电！左键/4键 左倾，右键/6键 右傾，中键/5键 遇到闪电跳跃。",
			"手脚并用，根据提示按键，攻击复活的角斗士。按对应的数字提示键攻击。",
			"中国功夫有着不同的招数，按顺序记下不同的功夫造型，随后凭记忆按順序还原所有动作。按方向键选择造型，中键/5键 确定。",
			"瞬间爆发力就是以全部力量攻击对手最薄弱的环节，产生最大的伤害。先看准最佳击打点按5键，然后在怒气值和击打力量同時接近最大值的时候再按5键确认击打，击打点位置以及怒气值和击打力量结合的好坏，都影响到最后结果，三轮击打后的总分。",
			"心中无杂念，借助云，用力往上飞吧！注意不要踩到乌云。左键/4键 左移，右键/6键 右移。",
			"天地万物都可以是你力量的来源，将3个或3个以上的石块连成一线，就可以获得能量将对手击退。中键/5键 確定，按方向键选择和调换。",
			"上乘功夫已经不需要使用拳脚了，精神意念就能掌控一切。这个游戏就是跳过一枚棋子后就能将其消除，尽可能多的消除棋子。方向键移动，中心键/5键 拿起和放下。",
			"太极之道是在不断的变化中找到寻找最佳的攻击时机。调整棋子的位置，被力量线扫过的玉石为同种颜色时就能消除。左右键旋转，上下键选择圈层。5键加快力量线的移动速度。",
			"人最大的敌人就是自己，超越自我，这样才能到达功夫的最高境界。如何能在重圍中安然逃出，就需要调配好所有棋子，特別是那枚“你的影子”。方向键移动，中心键/5键 拿起和放下。"}
	};
	/**
	 * The Chinese entry begins with the /n sequence and uses it between phrases, while the English
	 * entry has none. The two versions therefore do not split into the same number of segments.
	 */
	public static String introText[] = {
			"Go around all over the world and get the challenge of Kongfu from 14 different places, to  grasp what is the real Kongfu.",
			"/n前往世界各地，接受14/n个不同的功夫挑战，去/n领略功夫的真正意义。"
	};
	/**
	 * Both entries pack several short segments into one string, separated by the literal /n
	 * sequence.
	 */
	public static String aboutText[] = {
			"KungFu/nVersion: 1.0.0/nDEVELOPED BY ACME SOFT/n(C) 2008 /nACME SOFTWARE CO.LTD/nWWW.ACMESOFT.EXAMPLE",
			"版本: 1.0.1/n内容提供:/n示例软件有限公司/ninfo@acmesoft.example/n客服电话：/n000-00000000/n"
	};
	/**
	 * Five labels per language, in this order: the enable question, volume, sound, on and off.
	 */
	public static String soundSettingLabels[][] = {{"Enable Sound?","Volume","Sound","On","Off"},{"开启音乐吗？","音量","声音","开","关"}};
	public static String nameInputPrompt[] = {"Input your name:","输入你的名字:"};
	/**
	 * Each row pairs a lead-in phrase with a game-over caption.
	 */
	public static String gameOverLabels[][] = {{"You are the","game over"},{"你得到了第","游戏结束"}};
	/**
	 * Six entries per language. The first three are the same digits in both rows, so only indices
	 * 3 to 5 change with the language.
	 */
	public static String countdownLabels[][] = {{"3","2","1","GO","END","ING"},{"3","2","1","开始","结","束"}};
	/**
	 * Three result-screen labels per language. The third entry has a different wording in each
	 * language, so the pair is matched by position rather than by meaning.
	 */
	public static String resultMenuLabels[][] = {
		{
			"High Score","restart","Exit"
		},
		{
			"排行榜","重新游戏","返回地图"
		}
	};
	/**
	 * The first five entries read from weakest to strongest grade, and the sixth is a separate
	 * combo label, so the valid indices are 0 to 5.
	 */
	public static String scoreRatingLabels[][] = {{"Oops","So-so","Good","Cool","Perfect","Combo"},{"太坏了","还可以","好的","太酷了","完美","连击"}};
	public static String levelUpText[] = {"level up","等級提升"};
	public static String endingText[] = {
			"If no opponent in mind, no opponent all over the world either.The real purpose of learning Kungfu should not attack opponents and beat them,but surmount oneself.Throw all animosity but to enjoy the delight from that! This is the real meaning of Kungfu.",
			"心中无敌者 ,则无敌于天下!学功夫目的并不一定要击倒別人，而在于自我超越，自我强大，忘记仇恨，体验超越的快乐！在这里你要战胜的真正对手其实就是你自己，经历各种挑战，去领略功夫的真正意义。"
	};
	/**
	 * Fourteen game names per language, indexed the same way as gameDescriptions.
	 */
	public static String skillNames[][] = {
			{"Buddha Palm","Building Climbing","Dance Of The Dragonfly","No Shadow Kick","Rebound","Two-finger Headstand","Jeet Kune Do","Chinese boxing","Brick Breaking","Fly Through Air","Pushing Hands","Chess on mind","Taiji","Sliding Block Puzzle"},
			{"如来神掌","飞檐走壁","蜻蜓点水","无影脚","能量反射","二指禅","截拳道","中国拳术","劈磚","提纵术","推手","意念棋局","太极","华容道"}
	};
	/**
	 * Fourteen place names per language. "pyramids" and 金字塔 appear at both index 4 and index 10,
	 * so a search by name returns index 4 and never 10.
	 */
	public static String landmarkNames[][] = {
			{"Fuji Mountain","New York","Statue of Liberty","Tower Bridge of London","pyramids","Golden Gate Bridge","Rome Arena","Forbidden City","Greek temple","Eiffel Tower","pyramids","Great wall","Mount Rushmore","Easter Island"},
			{"富士山","纽约","自由女神","伦敦塔桥","金字塔","金门大桥","罗马竞技场","紫禁城","希腊神殿","埃菲尔铁塔","金字塔","长城","总统山","复活岛"}
	};
	/**
	 * Seven messages per language, so the valid indices are 0 to 6. This is one more entry than
	 * scoreRatingLabels, so an index from that array never reaches the last message here.
	 */
	public static String ratingMessages[][] = {
			{
			"Oops!But don't lose heart.Practice makes perfect.I know you can do better.",
			"Great!You have very good understanding of concentration.I believe you are the winner of your life too!",
			"Good.I believe you can do better.Keep moving!",
			"You're A-OK.I think you need work harder.I expect more from you!",
			"Terrific!!I'm proud of you.Nothing can stop you now.You are really good at it!",
			"Very well!Keep moving.You can make it!",
			"You did quite well!Keep trying.I believe you can do better!"
			},
			{
			"我相信你，不要灰心，这只是开始，继续锻炼自己，往前加油吧！",
			"太神奇了！相信你已经真正领略到了专注的意义，让心境平静下来去面对人生中的各种难题吧。",
			"你很睿智！或许你只需要在突破一步，你会做得更好，抛开杂念，努力吧！",
			"结果还不错，不过还需要更多的努力，我对你充滿期待！",
			"简直近乎完美，我为你而感到骄傲，你是真正的高手！",
			"这次表现非常不错！极限并不是不可突破的，你离巅峰已经不远了！",
			"做得不错，相信你可以做得更好，精准的眼力和技巧会让你走得更远。"
			}
	};
	/**
	 * The first two entries surround a rank number and the third stands alone. For rank 3, the
	 * Chinese row concatenates to 获得第3名即可解锁下一个游戏。
	 */
	public static String unlockMessages[][] = {{"Become No.","to unlock the next game.","The next game is unlocked."},{"获得第","名即可解锁下一个游戏。","下一个游戏已解锁。"}};
	
	/**
	 * Declared final like the fields below it, but this is a one-element Chinese-only array, so it
	 * cannot be indexed by language.
	 */
	public static final String[] scoreBoardTitle = {"积分榜"};
	/**
	 * The last three fields are single final Strings rather than per-language arrays, so they show
	 * the same Chinese text whatever language index is in use.
	 */
	public static final String closeKeypadMessage = "请关闭手机的模拟键盘";
	public static final String landscapeUnsupportedMessage = "游戏不支持横屏模式";
	public static final String rotatePhoneMessage = "请旋转手机到竖屏模式";
}
