/*
 * Looks up the game's user-facing strings from Android string resources and keeps them in
 * package-private static fields that other code in this package reads directly. A BattleTexts
 * instance holds only the GameController it was built with, and it reaches the Android activity
 * through that controller. loadTexts performs every lookup and writes the results into the static
 * fields. Because the fields are static, one call fills them for the whole process, whichever
 * instance made it. Until that call finishes, every field is still null. Constructing an instance
 * and then calling loadTexts is the order the fields need before they are read.
 */
package selvevik.app.KonohoshiwokesuSP;

import selvevik.app.starVanisher.R;
import jp.obdeTia.BaseScene;
import jp.obdeTia.GameController;

/**
 * The class has no static initializer, so it loads no text by itself. The fields start as null and
 * stay null until some instance runs loadTexts. Later instances share the same static storage. A
 * second loadTexts call on any instance repeats every lookup and replaces each stored value, so
 * readers elsewhere see whichever load ran last.
 */
public class BattleTexts {
    /**
     * These three are filled by loadTexts from ids named demo_txt, demo_txt2 and demo_txt3, with
     * no vs_ prefix. Each is passed to concatNonNull together with a five-space string, so the
     * stored value is not the bare resource text.
     */
    static String demoTxt = null;
    static String demoTxt2 = null;
    static String demoTxt3 = null;

    /**
     * From here on, every static field is set in loadTexts by passing one resource text through
     * BaseScene.identityString, and the field stores that call's result. Most resource ids are the
     * field name with a vs_ prefix, but a few differ in case. Someone renaming a field must keep
     * the matching R.string id unchanged, or the lookup in loadTexts will no longer compile.
     */
    static String error = null;
    static String ok = null;
    static String close = null;
    static String cancel = null;
    /**
     * The missing space before the equals sign is formatting only. Like its neighbours, this field
     * is null until loadTexts runs, and it then holds the identityString result for vs_ranking.
     */
    static String ranking= null;
    static String title = null;
    static String map = null;
    static String score = null;
    /**
     * The field name starts in lower case, but its resource id is vs_HiScore with a capital H. A
     * text search for the field name alone will not find the id.
     */
    static String hiScore = null;
    /**
     * The arenaHiScore, totalArenaPoint and totalHiScore fields map one-to-one onto
     * vs_arenaHiScore, vs_totalArenaPoint and vs_totalHiScore. Here the case of the id does match
     * the field name.
     */
    static String arenaHiScore = null;
    static String totalArenaPoint = null;
    static String totalHiScore = null;
    static String battle = null;
    static String stamina = null;
    static String gold = null;
    static String crystal = null;
    static String just = null;
    static String good = null;
    static String finalBeam = null;
    static String finalJust = null;
    static String superBeam = null;
    /**
     * The two mode fields are loaded from vs_EVStageModeA and vs_EVStageModeB. The capital EV in
     * the id does not match the lower-case ev in the field name. Every other evStage field below
     * follows the same pattern.
     */
    static String evStageModeA = null;
    static String evStageModeB = null;
    static String prologue = null;
    static String insufficient = null;
    static String need = null;
    static String backToTitle = null;
    static String backToMap = null;
    /**
     * Numbered fields like tapToGet1 to tapToGet3 are stored separately, one resource each.
     * Nothing here joins them. Any code that shows them together must put them together itself, in
     * the order it needs.
     */
    static String tapToGet1 = null;
    static String tapToGet2 = null;
    static String tapToGet3 = null;
    /**
     * The two resume error texts are loaded from vs_resumeError1 and vs_resumeError2. The same
     * one-resource-per-field rule holds, so either can be changed in the resources without
     * touching the other.
     */
    static String resumeError1 = null;
    static String resumeError2 = null;
    static String chanceTimeAlarm = null;
    static String chanceTimeStart = null;
    static String clearDifficult1 = null;
    static String clearDifficult2 = null;
    static String shopAppear1 = null;
    static String shopAppear2 = null;
    static String powerUp = null;
    static String levelUnlocked1 = null;
    static String levelUnlocked2 = null;
    static String rank3FirstClearBonus = null;
    static String rank3Bonus = null;
    static String rank3BonusGet = null;
    static String firstClearBonus = null;
    /**
     * The stamina1Recove and staminaFullRecove fields are spelled this way and map exactly onto
     * vs_stamina1Recove and vs_staminaFullRecove. Changing the spelling of one side breaks the
     * link to the other.
     */
    static String stamina1Recove = null;

    static String purchaseBonus = null;
    static String staminaFullRecove = null;

    /**
     * Six notification texts are held in separate fields, loaded from vs_notification1 through
     * vs_notification6. The numbering starts at 1 and there is no notification0.
     */
    static String notification1 = null;
    static String notification2 = null;
    static String notification3 = null;
    static String notification4 = null;
    static String notification5 = null;
    static String notification6 = null;

    static String targetScore = null;

    static String arenaHint1 = null;
    static String arenaHint2 = null;

    static String newProduct = null;

    static String justChallenge1 = null;
    static String justChallenge2 = null;

    static String noStaminaBattle = null;
    static String clearPrevStage = null;
    /**
     * This field stands alone and is loaded from vs_clearCondition. The numbered clearCondition1
     * to clearCondition7 fields further down use their own ids, so changing this one does not
     * affect them.
     */
    static String clearCondition = null;
    static String lastContents = null;
    static String levelSelect = null;
    static String remindRank3 = null;
    static String buyPrevProduct = null;
    static String skillBlock = null;
    static String arenaPoint = null;
    static String arenaBattleClear1 = null;
    static String arenaBattleClear2 = null;
    static String achieveCtTotalBonus = null;
    static String achieve = null;

    /**
     * There are seven numbered clear condition texts, from vs_clearCondition1 to
     * vs_clearCondition7, and the numbering starts at 1. They are plain fields rather than an
     * array, so code that picks one by number has to map the number to a field itself.
     */
    static String clearCondition1 = null;
    static String clearCondition2 = null;
    static String clearCondition3 = null;
    static String clearCondition4 = null;
    static String clearCondition5 = null;
    static String clearCondition6 = null;
    static String clearCondition7 = null;

    static String clearBonusGold = null;
    /**
     * The product texts form a grid of 17 product numbers (0 to 16) by three slots (0 to 2), which
     * makes 51 fields. Field productTxtN_M is loaded from vs_productTxtN_M. For example,
     * productTxt5_2 comes from vs_productTxt5_2, which loadTexts reads on the line for product 5,
     * slot 2. Adding a product means a new field, a new resource id and a new assignment.
     */
    static String productTxt0_0 = null;
    static String productTxt0_1 = null;
    static String productTxt0_2 = null;
    static String productTxt1_0 = null;
    static String productTxt1_1 = null;
    static String productTxt1_2 = null;
    static String productTxt2_0 = null;
    static String productTxt2_1 = null;
    static String productTxt2_2 = null;
    static String productTxt3_0 = null;
    static String productTxt3_1 = null;
    static String productTxt3_2 = null;
    static String productTxt4_0 = null;
    static String productTxt4_1 = null;
    static String productTxt4_2 = null;
    static String productTxt5_0 = null;
    static String productTxt5_1 = null;
    static String productTxt5_2 = null;
    static String productTxt6_0 = null;
    static String productTxt6_1 = null;
    static String productTxt6_2 = null;
    static String productTxt7_0 = null;
    static String productTxt7_1 = null;
    static String productTxt7_2 = null;
    static String productTxt8_0 = null;
    static String productTxt8_1 = null;
    static String productTxt8_2 = null;
    static String productTxt9_0 = null;
    static String productTxt9_1 = null;
    static String productTxt9_2 = null;
    static String productTxt10_0 = null;
    static String productTxt10_1 = null;
    static String productTxt10_2 = null;
    static String productTxt11_0 = null;
    static String productTxt11_1 = null;
    static String productTxt11_2 = null;
    static String productTxt12_0 = null;
    static String productTxt12_1 = null;
    static String productTxt12_2 = null;
    static String productTxt13_0 = null;
    static String productTxt13_1 = null;
    static String productTxt13_2 = null;
    static String productTxt14_0 = null;
    static String productTxt14_1 = null;
    static String productTxt14_2 = null;
    static String productTxt15_0 = null;
    static String productTxt15_1 = null;
    static String productTxt15_2 = null;
    static String productTxt16_0 = null;
    static String productTxt16_1 = null;
    static String productTxt16_2 = null;

    /**
     * The fields in this block run in the same order as their assignments in loadTexts. That order
     * makes it easier to check that each field from remindRanking to remainBattleBonus has a
     * matching lookup.
     */
    static String remindRanking = null;
    static String zeroScore = null;
    static String unlocked = null;
    static String playArena = null;
    /**
     * There are five review texts, numbered from 1, and five goReview texts, numbered from 0. The
     * two groups use different starting indices, so review1 and goReview1 are not the first items
     * of matching sequences.
     */
    static String review1 = null;
    static String review2 = null;
    static String review3 = null;
    static String review4 = null;
    static String review5 = null;
    static String goReview0 = null;
    static String goReview1 = null;
    static String goReview2 = null;
    static String goReview3 = null;
    static String goReview4 = null;
    static String thanks = null;
    static String powerRecover = null;
    static String remindFinalBeam = null;
    static String remindSkill = null;
    static String remindShop = null;
    static String goldChallenge1 = null;
    static String goldChallenge2 = null;
    static String unavailable = null;
    static String timeAttack1 = null;
    static String timeAttack2 = null;
    static String allClearBigGold1 = null;
    static String allClearBigGold2 = null;
    /**
     * Five blackHole texts are loaded from vs_blackHole1 through vs_blackHole5, one each. Like the
     * other numbered groups, they are separate fields and are not combined here.
     */
    static String blackHole1 = null;
    static String blackHole2 = null;
    static String blackHole3 = null;
    static String blackHole4 = null;
    static String blackHole5 = null;
    static String newHiScore = null;
    static String goldTimes = null;
    static String learn = null;
    /**
     * Six video bonus texts use indices 0 to 5, mapping onto vs_videoBonus0 through
     * vs_videoBonus5. Code that chooses one by index must stay within that range, since no array
     * bound check exists for plain fields.
     */
    static String videoBonus0 = null;
    static String videoBonus1 = null;
    static String videoBonus2 = null;
    static String videoBonus3 = null;
    static String videoBonus4 = null;
    static String videoBonus5 = null;
    /**
     * The field name is spelled geted and is loaded from vs_geted. Its id matches the field name
     * exactly.
     */
    static String geted = null;
    static String purchaseCt = null;
    static String noPurchaseData = null;
    static String restoreFinish = null;
    static String noRestoreData = null;
    static String exchange = null;
    static String exchangeTo = null;
    static String exchangeFinish = null;
    static String deleteOver = null;
    static String notAddedTotalPoint = null;
    static String remainBattleBonus = null;

    /**
     * These three greeting and bonus texts, like every field from here to the end, follow the same
     * identityString pattern. They are assigned in loadTexts right after remainBattleBonus.
     */
    static String startUpBonus = null;
    static String welcomeToNewMode = null;
    static String welcomeToStarVanisher = null;

    static String moveThroughStage = null;
    static String skipPrologue = null;
    static String skip = null;
    static String purchase = null;
    static String purchase2 = null;
    static String purchaseFinish = null;

    static String free = null;

    static String thankYouForPlaying1 = null;
    static String thankYouForPlaying2 = null;

    static String versionUpBonus = null;

    static String startUpBonusWithFrame = null;

    static String areYouGoMain6 = null;

    static String eggIsFull = null;

    /**
     * Every event stage field is loaded from an id that starts with vs_EVStage, even though the
     * field names start with lower-case evStage. For example, evStageTrialFinish3 comes from
     * vs_EVStageTrialFinish3.
     */
    static String evStageRelease1 = null;
    static String evStageRelease2 = null;
    static String evStageTrialFinish1 = null;
    static String evStageTrialFinish2 = null;
    static String evStageTrialFinish3 = null;
    static String evStageTrialFinish4 = null;
    static String evStageAppear1 = null;
    static String evStageAppear2 = null;
    static String evStageAppear3 = null;
    static String evStageAppear4 = null;
    static String evStageFinish = null;
    static String evStageNext1 = null;
    static String evStageNext2 = null;
    static String evStageNext3 = null;
    static String hintOfMaster1 = null;
    static String hintOfMaster2 = null;
    static String eggLvUp = null;
    /**
     * The egg appearance texts come in pairs: eggAppearN_1 and eggAppearN_2 for N from 1 to 3.
     * That makes six fields, each with a matching vs_eggAppearN_M id.
     */
    static String eggAppear1_1 = null;
    static String eggAppear1_2 = null;
    static String eggAppear2_1 = null;
    static String eggAppear2_2 = null;
    static String eggAppear3_1 = null;
    static String eggAppear3_2 = null;

    static String evStageInMap1 = null;
    static String evStageInMap2 = null;

    static String appearByClear = null;
    static String appearByAchieve = null;

    /**
     * The appearCondition fields use indices 0 to 3. The productAppearCondition fields below use 1
     * to 6. The two groups number differently and are separate resources.
     */
    static String appearCondition0 = null;
    static String appearCondition1 = null;
    static String appearCondition2 = null;
    static String appearCondition3 = null;

    static String productAppearCondition1 = null;
    static String productAppearCondition2 = null;
    static String productAppearCondition3 = null;
    static String productAppearCondition4 = null;
    static String productAppearCondition5 = null;
    static String productAppearCondition6 = null;

    static String recover1 = null;
    static String recoverFull = null;

    /**
     * The field CMBonus starts with capital letters, unlike its neighbours, and it matches
     * vs_CMBonus exactly. goCM likewise maps onto vs_goCM.
     */
    static String goCM = null;
    static String CMBonus = null;

    static String goBonus = null;
    static String goBattle = null;
    static String getBonus = null;

    static String upGoldWithStar = null;

    /**
     * The spelling parcent is part of both the field names and the resource ids,
     * vs_parcentOffFirst and vs_parcentOff. It has to stay consistent on both sides for the
     * lookups to resolve.
     */
    static String parcentOffFirst = null;
    static String parcentOff = null;

    /**
     * The first-purchase crystal texts run from 1 to 3, and the regular purchase crystal texts
     * from 1 to 8. These are eleven fields in two independent groups.
     */
    static String firstPurchaseCrystal1 = null;
    static String firstPurchaseCrystal2 = null;
    static String firstPurchaseCrystal3 = null;
    static String purchaseCrystal1 = null;
    static String purchaseCrystal2 = null;
    static String purchaseCrystal3 = null;
    static String purchaseCrystal4 = null;
    static String purchaseCrystal5 = null;
    static String purchaseCrystal6 = null;
    static String purchaseCrystal7 = null;
    static String purchaseCrystal8 = null;

    static String challenge = null;
    static String notUse = null;
    static String arrived = null;
    static String unlock = null;
    static String enemyAttack = null;
    static String version2releaseMemory = null;
    /**
     * SNStoGetItem and notificationFreeCrystal are declared without a space before the equals
     * sign. That is only formatting, and both follow the same null-until-loaded rule as the rest.
     */
    static String SNStoGetItem= null;
    static String notificationFreeCrystal= null;
    static String evStageAtMenu1 = null;
    static String evStageAtMenu2 = null;
    static String evStageAtMenu3 = null;
    /**
     * A field named get is legal in Java, because get is not a keyword. It is loaded from vs_get,
     * and getForFree and getHiScore load from their own ids.
     */
    static String get= null;
    static String getForFree= null;
    static String getHiScore= null;

    static String remindRankingRightButton1= null;
    static String remindRankingRightButton2= null;
    /**
     * The retry chance texts are numbered 0 to 3, four fields loaded from vs_retryChance0 through
     * vs_retryChance3.
     */
    static String retryChance0= null;
    static String retryChance1= null;
    static String retryChance2= null;
    static String retryChance3= null;
    static String playNewGame= null;
    static String play= null;

    /**
     * The oldVersion1 and oldVersion2 fields are the second-to-last group assigned in loadTexts.
     * Only fullStaminaChance is assigned after them.
     */
    static String oldVersion1= null;
    static String oldVersion2= null;

    static String fullStaminaChance= null;

    /**
     * This is the only instance state, and the only member that is not static. The constructor
     * sets it, and getResourceString reads it on every lookup. If it is null, the first lookup in
     * loadTexts throws a NullPointerException before any field is written.
     */
    GameController context;

    /**
     * The constructor only stores the controller. It loads no text, so the static fields keep
     * whatever values they had: null on first use, or the results of an earlier loadTexts call on
     * another instance.
     */
    public BattleTexts(GameController context) {
        this.context = context;
    }

    // defaultValue is not used here; the text always comes from the Android resources
    String getResourceString(int resId, String defaultValue) {
        // context.activity is read again on each call rather than cached. Every lookup in a
        // loadTexts pass therefore goes through whatever activity the controller holds at that
        // moment. If that activity is null, this line throws a NullPointerException, which ends
        // loadTexts early.
        return context.activity.getString(resId);
    }
    /**
     * The method runs one resource lookup per static field and stores each result directly. It has
     * no try block, so an exception from any lookup stops it partway through. The fields assigned
     * before the failure keep their new values, and the fields after it keep their old values, or
     * null on a first run.
     */
    public void loadTexts() {

        // Each demo line builds a new two-element array: first the resource text, then the
        // five-space literal. The array, not the bare string, is passed to concatNonNull. These
        // three lines are the only ones in loadTexts that use concatNonNull instead of
        // identityString.
        demoTxt = BaseScene.concatNonNull(new Object[]{getResourceString(R.string.demo_txt, "iOS用ダミー"), "     "});
        demoTxt2 = BaseScene.concatNonNull(new Object[]{getResourceString(R.string.demo_txt2, "iOS用ダミー"), "     "});
        demoTxt3 = BaseScene.concatNonNull(new Object[]{getResourceString(R.string.demo_txt3, "iOS用ダミー"), "     "});

        // From this line on, each assignment takes the same form. getResourceString fetches the
        // text, which ignores the fixed Japanese literal passed as defaultValue, and
        // BaseScene.identityString's result is stored in the field.
        error = BaseScene.identityString(getResourceString(R.string.vs_error, "iOS用ダミー"));
        ok = BaseScene.identityString(getResourceString(R.string.vs_ok, "iOS用ダミー"));
        close = BaseScene.identityString(getResourceString(R.string.vs_close, "iOS用ダミー"));
        cancel = BaseScene.identityString(getResourceString(R.string.vs_cancel, "iOS用ダミー"));
        ranking = BaseScene.identityString(getResourceString(R.string.vs_ranking, "iOS用ダミー"));
        title = BaseScene.identityString(getResourceString(R.string.vs_title, "iOS用ダミー"));
        map = BaseScene.identityString(getResourceString(R.string.vs_map, "iOS用ダミー"));

        // The hiScore line reads vs_HiScore with a capital H. The case of the id has to match the
        // generated R.string constant, not the field name.
        score = BaseScene.identityString(getResourceString(R.string.vs_score, "iOS用ダミー"));
        hiScore = BaseScene.identityString(getResourceString(R.string.vs_HiScore, "iOS用ダミー"));

        arenaHiScore = BaseScene.identityString(getResourceString(R.string.vs_arenaHiScore, "iOS用ダミー"));
        totalArenaPoint = BaseScene.identityString(getResourceString(R.string.vs_totalArenaPoint, "iOS用ダミー"));
        totalHiScore = BaseScene.identityString(getResourceString(R.string.vs_totalHiScore, "iOS用ダミー"));
        battle = BaseScene.identityString(getResourceString(R.string.vs_battle, "iOS用ダミー"));
        stamina = BaseScene.identityString(getResourceString(R.string.vs_stamina, "iOS用ダミー"));
        gold = BaseScene.identityString(getResourceString(R.string.vs_gold, "iOS用ダミー"));
        crystal = BaseScene.identityString(getResourceString(R.string.vs_crystal, "iOS用ダミー"));
        just = BaseScene.identityString(getResourceString(R.string.vs_just, "iOS用ダミー"));
        good = BaseScene.identityString(getResourceString(R.string.vs_good, "iOS用ダミー"));
        finalBeam = BaseScene.identityString(getResourceString(R.string.vs_finalBeam, "iOS用ダミー"));
        finalJust = BaseScene.identityString(getResourceString(R.string.vs_finalJust, "iOS用ダミー"));
        superBeam = BaseScene.identityString(getResourceString(R.string.vs_superBeam, "iOS用ダミー"));

        // These two lines are the first to read vs_EVStage ids. Later evStage fields use the same
        // capitalized prefix.
        evStageModeA = BaseScene.identityString(getResourceString(R.string.vs_EVStageModeA, "iOS用ダミー"));
        evStageModeB = BaseScene.identityString(getResourceString(R.string.vs_EVStageModeB, "iOS用ダミー"));
        prologue = BaseScene.identityString(getResourceString(R.string.vs_prologue, "iOS用ダミー"));
        insufficient = BaseScene.identityString(getResourceString(R.string.vs_insufficient, "iOS用ダミー"));
        need = BaseScene.identityString(getResourceString(R.string.vs_need, "iOS用ダミー"));
        backToTitle = BaseScene.identityString(getResourceString(R.string.vs_backToTitle, "iOS用ダミー"));
        backToMap = BaseScene.identityString(getResourceString(R.string.vs_backToMap, "iOS用ダミー"));
        tapToGet1 = BaseScene.identityString(getResourceString(R.string.vs_tapToGet1, "iOS用ダミー"));
        tapToGet2 = BaseScene.identityString(getResourceString(R.string.vs_tapToGet2, "iOS用ダミー"));
        tapToGet3 = BaseScene.identityString(getResourceString(R.string.vs_tapToGet3, "iOS用ダミー"));
        resumeError1 = BaseScene.identityString(getResourceString(R.string.vs_resumeError1, "iOS用ダミー"));
        resumeError2 = BaseScene.identityString(getResourceString(R.string.vs_resumeError2, "iOS用ダミー"));
        chanceTimeAlarm = BaseScene.identityString(getResourceString(R.string.vs_chanceTimeAlarm, "iOS用ダミー"));
        chanceTimeStart = BaseScene.identityString(getResourceString(R.string.vs_chanceTimeStart, "iOS用ダミー"));
        clearDifficult1 = BaseScene.identityString(getResourceString(R.string.vs_clearDifficult1, "iOS用ダミー"));
        clearDifficult2 = BaseScene.identityString(getResourceString(R.string.vs_clearDifficult2, "iOS用ダミー"));
        shopAppear1 = BaseScene.identityString(getResourceString(R.string.vs_shopAppear1, "iOS用ダミー"));
        shopAppear2 = BaseScene.identityString(getResourceString(R.string.vs_shopAppear2, "iOS用ダミー"));
        powerUp = BaseScene.identityString(getResourceString(R.string.vs_powerUp, "iOS用ダミー"));
        levelUnlocked1 = BaseScene.identityString(getResourceString(R.string.vs_levelUnlocked1, "iOS用ダミー"));
        levelUnlocked2 = BaseScene.identityString(getResourceString(R.string.vs_levelUnlocked2, "iOS用ダミー"));
        rank3FirstClearBonus = BaseScene.identityString(getResourceString(R.string.vs_rank3FirstClearBonus, "iOS用ダミー"));
        rank3Bonus = BaseScene.identityString(getResourceString(R.string.vs_rank3Bonus, "iOS用ダミー"));
        rank3BonusGet = BaseScene.identityString(getResourceString(R.string.vs_rank3BonusGet, "iOS用ダミー"));
        firstClearBonus = BaseScene.identityString(getResourceString(R.string.vs_firstClearBonus, "iOS用ダミー"));
        stamina1Recove = BaseScene.identityString(getResourceString(R.string.vs_stamina1Recove, "iOS用ダミー"));
        // purchaseBonus and staminaFullRecove are declared in a separate block but are assigned
        // right after stamina1Recove, which keeps this section in declaration order.
        purchaseBonus = BaseScene.identityString(getResourceString(R.string.vs_purchaseBonus, "iOS用ダミー"));
        staminaFullRecove = BaseScene.identityString(getResourceString(R.string.vs_staminaFullRecove, "iOS用ダミー"));
        notification1 = BaseScene.identityString(getResourceString(R.string.vs_notification1, "iOS用ダミー"));
        notification2 = BaseScene.identityString(getResourceString(R.string.vs_notification2, "iOS用ダミー"));
        notification3 = BaseScene.identityString(getResourceString(R.string.vs_notification3, "iOS用ダミー"));
        notification4 = BaseScene.identityString(getResourceString(R.string.vs_notification4, "iOS用ダミー"));
        notification5 = BaseScene.identityString(getResourceString(R.string.vs_notification5, "iOS用ダミー"));
        notification6 = BaseScene.identityString(getResourceString(R.string.vs_notification6, "iOS用ダミー"));
        targetScore = BaseScene.identityString(getResourceString(R.string.vs_targetScore, "iOS用ダミー"));
        arenaHint1 = BaseScene.identityString(getResourceString(R.string.vs_arenaHint1, "iOS用ダミー"));
        arenaHint2 = BaseScene.identityString(getResourceString(R.string.vs_arenaHint2, "iOS用ダミー"));
        newProduct = BaseScene.identityString(getResourceString(R.string.vs_newProduct, "iOS用ダミー"));
        justChallenge1 = BaseScene.identityString(getResourceString(R.string.vs_justChallenge1, "iOS用ダミー"));
        justChallenge2 = BaseScene.identityString(getResourceString(R.string.vs_justChallenge2, "iOS用ダミー"));
        noStaminaBattle = BaseScene.identityString(getResourceString(R.string.vs_noStaminaBattle, "iOS用ダミー"));
        clearPrevStage = BaseScene.identityString(getResourceString(R.string.vs_clearPrevStage, "iOS用ダミー"));
        clearCondition = BaseScene.identityString(getResourceString(R.string.vs_clearCondition, "iOS用ダミー"));
        lastContents = BaseScene.identityString(getResourceString(R.string.vs_lastContents, "iOS用ダミー"));
        levelSelect = BaseScene.identityString(getResourceString(R.string.vs_levelSelect, "iOS用ダミー"));
        remindRank3 = BaseScene.identityString(getResourceString(R.string.vs_remindRank3, "iOS用ダミー"));
        buyPrevProduct = BaseScene.identityString(getResourceString(R.string.vs_buyPrevProduct, "iOS用ダミー"));
        skillBlock = BaseScene.identityString(getResourceString(R.string.vs_skillBlock, "iOS用ダミー"));
        arenaPoint = BaseScene.identityString(getResourceString(R.string.vs_arenaPoint, "iOS用ダミー"));
        arenaBattleClear1 = BaseScene.identityString(getResourceString(R.string.vs_arenaBattleClear1, "iOS用ダミー"));
        arenaBattleClear2 = BaseScene.identityString(getResourceString(R.string.vs_arenaBattleClear2, "iOS用ダミー"));
        achieveCtTotalBonus = BaseScene.identityString(getResourceString(R.string.vs_achieveCtTotalBonus, "iOS用ダミー"));
        achieve = BaseScene.identityString(getResourceString(R.string.vs_achieve, "iOS用ダミー"));
        // This loads all seven numbered clear conditions in order, 1 to 7, right after the
        // unnumbered clearCondition and the arena and achievement texts.
        clearCondition1 = BaseScene.identityString(getResourceString(R.string.vs_clearCondition1, "iOS用ダミー"));
        clearCondition2 = BaseScene.identityString(getResourceString(R.string.vs_clearCondition2, "iOS用ダミー"));
        clearCondition3 = BaseScene.identityString(getResourceString(R.string.vs_clearCondition3, "iOS用ダミー"));
        clearCondition4 = BaseScene.identityString(getResourceString(R.string.vs_clearCondition4, "iOS用ダミー"));
        clearCondition5 = BaseScene.identityString(getResourceString(R.string.vs_clearCondition5, "iOS用ダミー"));
        clearCondition6 = BaseScene.identityString(getResourceString(R.string.vs_clearCondition6, "iOS用ダミー"));
        clearCondition7 = BaseScene.identityString(getResourceString(R.string.vs_clearCondition7, "iOS用ダミー"));
        clearBonusGold = BaseScene.identityString(getResourceString(R.string.vs_clearBonusGold, "iOS用ダミー"));

        // This loads the 51 product texts, product by product and slot 0, 1, 2 within each
        // product. A missing line here would leave that one field null and would not stop the
        // others from loading.
        productTxt0_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt0_0, "iOS用ダミー"));
        productTxt0_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt0_1, "iOS用ダミー"));
        productTxt0_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt0_2, "iOS用ダミー"));
        productTxt1_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt1_0, "iOS用ダミー"));
        productTxt1_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt1_1, "iOS用ダミー"));
        productTxt1_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt1_2, "iOS用ダミー"));
        productTxt2_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt2_0, "iOS用ダミー"));
        productTxt2_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt2_1, "iOS用ダミー"));
        productTxt2_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt2_2, "iOS用ダミー"));
        productTxt3_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt3_0, "iOS用ダミー"));
        productTxt3_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt3_1, "iOS用ダミー"));
        productTxt3_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt3_2, "iOS用ダミー"));
        productTxt4_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt4_0, "iOS用ダミー"));
        productTxt4_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt4_1, "iOS用ダミー"));
        productTxt4_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt4_2, "iOS用ダミー"));
        productTxt5_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt5_0, "iOS用ダミー"));
        productTxt5_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt5_1, "iOS用ダミー"));
        productTxt5_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt5_2, "iOS用ダミー"));
        productTxt6_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt6_0, "iOS用ダミー"));
        productTxt6_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt6_1, "iOS用ダミー"));
        productTxt6_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt6_2, "iOS用ダミー"));
        productTxt7_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt7_0, "iOS用ダミー"));
        productTxt7_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt7_1, "iOS用ダミー"));
        productTxt7_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt7_2, "iOS用ダミー"));
        productTxt8_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt8_0, "iOS用ダミー"));
        productTxt8_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt8_1, "iOS用ダミー"));
        productTxt8_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt8_2, "iOS用ダミー"));
        productTxt9_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt9_0, "iOS用ダミー"));
        productTxt9_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt9_1, "iOS用ダミー"));
        productTxt9_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt9_2, "iOS用ダミー"));
        productTxt10_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt10_0, "iOS用ダミー"));
        productTxt10_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt10_1, "iOS用ダミー"));
        productTxt10_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt10_2, "iOS用ダミー"));
        productTxt11_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt11_0, "iOS用ダミー"));
        productTxt11_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt11_1, "iOS用ダミー"));
        productTxt11_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt11_2, "iOS用ダミー"));
        productTxt12_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt12_0, "iOS用ダミー"));
        productTxt12_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt12_1, "iOS用ダミー"));
        productTxt12_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt12_2, "iOS用ダミー"));
        productTxt13_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt13_0, "iOS用ダミー"));
        productTxt13_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt13_1, "iOS用ダミー"));
        productTxt13_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt13_2, "iOS用ダミー"));
        productTxt14_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt14_0, "iOS用ダミー"));
        productTxt14_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt14_1, "iOS用ダミー"));
        productTxt14_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt14_2, "iOS用ダミー"));
        productTxt15_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt15_0, "iOS用ダミー"));
        productTxt15_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt15_1, "iOS用ダミー"));
        productTxt15_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt15_2, "iOS用ダミー"));
        productTxt16_0 = BaseScene.identityString(getResourceString(R.string.vs_productTxt16_0, "iOS用ダミー"));
        productTxt16_1 = BaseScene.identityString(getResourceString(R.string.vs_productTxt16_1, "iOS用ダミー"));
        productTxt16_2 = BaseScene.identityString(getResourceString(R.string.vs_productTxt16_2, "iOS用ダミー"));
        // This block covers the fields from remindRanking to remainBattleBonus, in the order they
        // are declared.
        remindRanking = BaseScene.identityString(getResourceString(R.string.vs_remindRanking, "iOS用ダミー"));
        zeroScore = BaseScene.identityString(getResourceString(R.string.vs_zeroScore, "iOS用ダミー"));
        unlocked = BaseScene.identityString(getResourceString(R.string.vs_unlocked, "iOS用ダミー"));
        playArena = BaseScene.identityString(getResourceString(R.string.vs_playArena, "iOS用ダミー"));
        review1 = BaseScene.identityString(getResourceString(R.string.vs_review1, "iOS用ダミー"));
        review2 = BaseScene.identityString(getResourceString(R.string.vs_review2, "iOS用ダミー"));
        review3 = BaseScene.identityString(getResourceString(R.string.vs_review3, "iOS用ダミー"));
        review4 = BaseScene.identityString(getResourceString(R.string.vs_review4, "iOS用ダミー"));
        review5 = BaseScene.identityString(getResourceString(R.string.vs_review5, "iOS用ダミー"));
        goReview0 = BaseScene.identityString(getResourceString(R.string.vs_goReview0, "iOS用ダミー"));
        goReview1 = BaseScene.identityString(getResourceString(R.string.vs_goReview1, "iOS用ダミー"));
        goReview2 = BaseScene.identityString(getResourceString(R.string.vs_goReview2, "iOS用ダミー"));
        goReview3 = BaseScene.identityString(getResourceString(R.string.vs_goReview3, "iOS用ダミー"));
        goReview4 = BaseScene.identityString(getResourceString(R.string.vs_goReview4, "iOS用ダミー"));
        thanks = BaseScene.identityString(getResourceString(R.string.vs_thanks, "iOS用ダミー"));
        powerRecover = BaseScene.identityString(getResourceString(R.string.vs_powerRecover, "iOS用ダミー"));
        remindFinalBeam = BaseScene.identityString(getResourceString(R.string.vs_remindFinalBeam, "iOS用ダミー"));
        remindSkill = BaseScene.identityString(getResourceString(R.string.vs_remindSkill, "iOS用ダミー"));
        remindShop = BaseScene.identityString(getResourceString(R.string.vs_remindShop, "iOS用ダミー"));
        goldChallenge1 = BaseScene.identityString(getResourceString(R.string.vs_goldChallenge1, "iOS用ダミー"));
        goldChallenge2 = BaseScene.identityString(getResourceString(R.string.vs_goldChallenge2, "iOS用ダミー"));
        unavailable = BaseScene.identityString(getResourceString(R.string.vs_unavailable, "iOS用ダミー"));
        timeAttack1 = BaseScene.identityString(getResourceString(R.string.vs_timeAttack1, "iOS用ダミー"));
        timeAttack2 = BaseScene.identityString(getResourceString(R.string.vs_timeAttack2, "iOS用ダミー"));
        allClearBigGold1 = BaseScene.identityString(getResourceString(R.string.vs_allClearBigGold1, "iOS用ダミー"));
        allClearBigGold2 = BaseScene.identityString(getResourceString(R.string.vs_allClearBigGold2, "iOS用ダミー"));
        blackHole1 = BaseScene.identityString(getResourceString(R.string.vs_blackHole1, "iOS用ダミー"));
        blackHole2 = BaseScene.identityString(getResourceString(R.string.vs_blackHole2, "iOS用ダミー"));
        blackHole3 = BaseScene.identityString(getResourceString(R.string.vs_blackHole3, "iOS用ダミー"));
        blackHole4 = BaseScene.identityString(getResourceString(R.string.vs_blackHole4, "iOS用ダミー"));
        blackHole5 = BaseScene.identityString(getResourceString(R.string.vs_blackHole5, "iOS用ダミー"));
        newHiScore = BaseScene.identityString(getResourceString(R.string.vs_newHiScore, "iOS用ダミー"));
        goldTimes = BaseScene.identityString(getResourceString(R.string.vs_goldTimes, "iOS用ダミー"));
        learn = BaseScene.identityString(getResourceString(R.string.vs_learn, "iOS用ダミー"));
        videoBonus0 = BaseScene.identityString(getResourceString(R.string.vs_videoBonus0, "iOS用ダミー"));
        videoBonus1 = BaseScene.identityString(getResourceString(R.string.vs_videoBonus1, "iOS用ダミー"));
        videoBonus2 = BaseScene.identityString(getResourceString(R.string.vs_videoBonus2, "iOS用ダミー"));
        videoBonus3 = BaseScene.identityString(getResourceString(R.string.vs_videoBonus3, "iOS用ダミー"));
        videoBonus4 = BaseScene.identityString(getResourceString(R.string.vs_videoBonus4, "iOS用ダミー"));
        videoBonus5 = BaseScene.identityString(getResourceString(R.string.vs_videoBonus5, "iOS用ダミー"));
        geted = BaseScene.identityString(getResourceString(R.string.vs_geted, "iOS用ダミー"));
        purchaseCt = BaseScene.identityString(getResourceString(R.string.vs_purchaseCt, "iOS用ダミー"));
        noPurchaseData = BaseScene.identityString(getResourceString(R.string.vs_noPurchaseData, "iOS用ダミー"));
        restoreFinish = BaseScene.identityString(getResourceString(R.string.vs_restoreFinish, "iOS用ダミー"));
        noRestoreData = BaseScene.identityString(getResourceString(R.string.vs_noRestoreData, "iOS用ダミー"));
        exchange = BaseScene.identityString(getResourceString(R.string.vs_exchange, "iOS用ダミー"));
        exchangeTo = BaseScene.identityString(getResourceString(R.string.vs_exchangeTo, "iOS用ダミー"));
        exchangeFinish = BaseScene.identityString(getResourceString(R.string.vs_exchangeFinish, "iOS用ダミー"));
        deleteOver = BaseScene.identityString(getResourceString(R.string.vs_deleteOver, "iOS用ダミー"));
        notAddedTotalPoint = BaseScene.identityString(getResourceString(R.string.vs_notAddedTotalPoint, "iOS用ダミー"));
        remainBattleBonus = BaseScene.identityString(getResourceString(R.string.vs_remainBattleBonus, "iOS用ダミー"));

        // These three are loaded next to each other, as they are declared. None of them depends on
        // another field's value.
        startUpBonus = BaseScene.identityString(getResourceString(R.string.vs_startUpBonus, "iOS用ダミー"));
        welcomeToNewMode = BaseScene.identityString(getResourceString(R.string.vs_welcomeToNewMode, "iOS用ダミー"));
        welcomeToStarVanisher = BaseScene.identityString(getResourceString(R.string.vs_welcomeToStarVanisher, "iOS用ダミー"));

        moveThroughStage = BaseScene.identityString(getResourceString(R.string.vs_moveThroughStage, "iOS用ダミー"));
        skipPrologue = BaseScene.identityString(getResourceString(R.string.vs_skipPrologue, "iOS用ダミー"));
        skip = BaseScene.identityString(getResourceString(R.string.vs_skip, "iOS用ダミー"));
        purchase = BaseScene.identityString(getResourceString(R.string.vs_purchase, "iOS用ダミー"));
        purchase2 = BaseScene.identityString(getResourceString(R.string.vs_purchase2, "iOS用ダミー"));
        purchaseFinish = BaseScene.identityString(getResourceString(R.string.vs_purchaseFinish, "iOS用ダミー"));

        free = BaseScene.identityString(getResourceString(R.string.vs_free, "iOS用ダミー"));

        thankYouForPlaying1 = BaseScene.identityString(getResourceString(R.string.vs_thankYouForPlaying1, "iOS用ダミー"));
        thankYouForPlaying2 = BaseScene.identityString(getResourceString(R.string.vs_thankYouForPlaying2, "iOS用ダミー"));

        versionUpBonus = BaseScene.identityString(getResourceString(R.string.vs_versionUpBonus, "iOS用ダミー"));

        startUpBonusWithFrame = BaseScene.identityString(getResourceString(R.string.vs_startUpBonusWithFrame, "iOS用ダミー"));

        areYouGoMain6 = BaseScene.identityString(getResourceString(R.string.vs_areYouGoMain6, "iOS用ダミー"));

        eggIsFull = BaseScene.identityString(getResourceString(R.string.vs_eggIsFull, "iOS用ダミー"));

        // In this run of evStage assignments, each one reads a vs_EVStage id, up to evStageNext3.
        // The hintOfMaster and egg texts follow.
        evStageRelease1 = BaseScene.identityString(getResourceString(R.string.vs_EVStageRelease1, "iOS用ダミー"));
        evStageRelease2 = BaseScene.identityString(getResourceString(R.string.vs_EVStageRelease2, "iOS用ダミー"));
        evStageTrialFinish1 = BaseScene.identityString(getResourceString(R.string.vs_EVStageTrialFinish1, "iOS用ダミー"));
        evStageTrialFinish2 = BaseScene.identityString(getResourceString(R.string.vs_EVStageTrialFinish2, "iOS用ダミー"));
        evStageTrialFinish3 = BaseScene.identityString(getResourceString(R.string.vs_EVStageTrialFinish3, "iOS用ダミー"));
        evStageTrialFinish4 = BaseScene.identityString(getResourceString(R.string.vs_EVStageTrialFinish4, "iOS用ダミー"));
        evStageAppear1 = BaseScene.identityString(getResourceString(R.string.vs_EVStageAppear1, "iOS用ダミー"));
        evStageAppear2 = BaseScene.identityString(getResourceString(R.string.vs_EVStageAppear2, "iOS用ダミー"));
        evStageAppear3 = BaseScene.identityString(getResourceString(R.string.vs_EVStageAppear3, "iOS用ダミー"));
        evStageAppear4 = BaseScene.identityString(getResourceString(R.string.vs_EVStageAppear4, "iOS用ダミー"));
        evStageFinish = BaseScene.identityString(getResourceString(R.string.vs_EVStageFinish, "iOS用ダミー"));
        evStageNext1 = BaseScene.identityString(getResourceString(R.string.vs_EVStageNext1, "iOS用ダミー"));
        evStageNext2 = BaseScene.identityString(getResourceString(R.string.vs_EVStageNext2, "iOS用ダミー"));
        evStageNext3 = BaseScene.identityString(getResourceString(R.string.vs_EVStageNext3, "iOS用ダミー"));
        hintOfMaster1 = BaseScene.identityString(getResourceString(R.string.vs_hintOfMaster1, "iOS用ダミー"));
        hintOfMaster2 = BaseScene.identityString(getResourceString(R.string.vs_hintOfMaster2, "iOS用ダミー"));
        eggLvUp = BaseScene.identityString(getResourceString(R.string.vs_eggLvUp, "iOS用ダミー"));
        // This loads the six egg appearance texts as pairs for eggs 1 to 3, first slot _1 and then
        // slot _2.
        eggAppear1_1 = BaseScene.identityString(getResourceString(R.string.vs_eggAppear1_1, "iOS用ダミー"));
        eggAppear1_2 = BaseScene.identityString(getResourceString(R.string.vs_eggAppear1_2, "iOS用ダミー"));
        eggAppear2_1 = BaseScene.identityString(getResourceString(R.string.vs_eggAppear2_1, "iOS用ダミー"));
        eggAppear2_2 = BaseScene.identityString(getResourceString(R.string.vs_eggAppear2_2, "iOS用ダミー"));
        eggAppear3_1 = BaseScene.identityString(getResourceString(R.string.vs_eggAppear3_1, "iOS用ダミー"));
        eggAppear3_2 = BaseScene.identityString(getResourceString(R.string.vs_eggAppear3_2, "iOS用ダミー"));
        evStageInMap1 = BaseScene.identityString(getResourceString(R.string.vs_EVStageInMap1, "iOS用ダミー"));
        evStageInMap2 = BaseScene.identityString(getResourceString(R.string.vs_EVStageInMap2, "iOS用ダミー"));
        appearByClear = BaseScene.identityString(getResourceString(R.string.vs_appearByClear, "iOS用ダミー"));
        appearByAchieve = BaseScene.identityString(getResourceString(R.string.vs_appearByAchieve, "iOS用ダミー"));

        // This loads appearCondition0 to appearCondition3, followed by the six product appearance
        // conditions, which start at index 1.
        appearCondition0 = BaseScene.identityString(getResourceString(R.string.vs_appearCondition0, "iOS用ダミー"));
        appearCondition1 = BaseScene.identityString(getResourceString(R.string.vs_appearCondition1, "iOS用ダミー"));
        appearCondition2 = BaseScene.identityString(getResourceString(R.string.vs_appearCondition2, "iOS用ダミー"));
        appearCondition3 = BaseScene.identityString(getResourceString(R.string.vs_appearCondition3, "iOS用ダミー"));
        //商品系
        productAppearCondition1 = BaseScene.identityString(getResourceString(R.string.vs_productAppearCondition1, "iOS用ダミー"));
        productAppearCondition2 = BaseScene.identityString(getResourceString(R.string.vs_productAppearCondition2, "iOS用ダミー"));
        productAppearCondition3 = BaseScene.identityString(getResourceString(R.string.vs_productAppearCondition3, "iOS用ダミー"));
        productAppearCondition4 = BaseScene.identityString(getResourceString(R.string.vs_productAppearCondition4, "iOS用ダミー"));
        productAppearCondition5 = BaseScene.identityString(getResourceString(R.string.vs_productAppearCondition5, "iOS用ダミー"));
        productAppearCondition6 = BaseScene.identityString(getResourceString(R.string.vs_productAppearCondition6, "iOS用ダミー"));

        // recover1 and recoverFull are single texts, one resource each, with no numbering beyond
        // the 1 in recover1.
        recover1 = BaseScene.identityString(getResourceString(R.string.vs_recover1, "iOS用ダミー"));
        recoverFull = BaseScene.identityString(getResourceString(R.string.vs_recoverFull, "iOS用ダミー"));

        goCM = BaseScene.identityString(getResourceString(R.string.vs_goCM, "iOS用ダミー"));

        // The CMBonus id keeps its capital letters, vs_CMBonus, the same as the field.
        CMBonus = BaseScene.identityString(getResourceString(R.string.vs_CMBonus, "iOS用ダミー"));

        goBonus = BaseScene.identityString(getResourceString(R.string.vs_goBonus, "iOS用ダミー"));
        goBattle = BaseScene.identityString(getResourceString(R.string.vs_goBattle, "iOS用ダミー"));
        getBonus = BaseScene.identityString(getResourceString(R.string.vs_getBonus, "iOS用ダミー"));

        upGoldWithStar = BaseScene.identityString(getResourceString(R.string.vs_upGoldWithStar, "iOS用ダミー"));

        // Both discount texts keep the parcent spelling in their ids. A renamed resource here has
        // to be renamed in R.string too.
        parcentOffFirst = BaseScene.identityString(getResourceString(R.string.vs_parcentOffFirst, "iOS用ダミー"));
        parcentOff = BaseScene.identityString(getResourceString(R.string.vs_parcentOff, "iOS用ダミー"));

        // This loads the three first-purchase crystal texts, then the eight regular purchase
        // crystal texts, eleven lookups in all.
        firstPurchaseCrystal1 = BaseScene.identityString(getResourceString(R.string.vs_firstPurchaseCrystal1, "iOS用ダミー"));
        firstPurchaseCrystal2 = BaseScene.identityString(getResourceString(R.string.vs_firstPurchaseCrystal2, "iOS用ダミー"));
        firstPurchaseCrystal3 = BaseScene.identityString(getResourceString(R.string.vs_firstPurchaseCrystal3, "iOS用ダミー"));
        purchaseCrystal1 = BaseScene.identityString(getResourceString(R.string.vs_purchaseCrystal1, "iOS用ダミー"));
        purchaseCrystal2 = BaseScene.identityString(getResourceString(R.string.vs_purchaseCrystal2, "iOS用ダミー"));
        purchaseCrystal3 = BaseScene.identityString(getResourceString(R.string.vs_purchaseCrystal3, "iOS用ダミー"));
        purchaseCrystal4 = BaseScene.identityString(getResourceString(R.string.vs_purchaseCrystal4, "iOS用ダミー"));
        purchaseCrystal5 = BaseScene.identityString(getResourceString(R.string.vs_purchaseCrystal5, "iOS用ダミー"));
        purchaseCrystal6 = BaseScene.identityString(getResourceString(R.string.vs_purchaseCrystal6, "iOS用ダミー"));
        purchaseCrystal7 = BaseScene.identityString(getResourceString(R.string.vs_purchaseCrystal7, "iOS用ダミー"));
        purchaseCrystal8 = BaseScene.identityString(getResourceString(R.string.vs_purchaseCrystal8, "iOS用ダミー"));

        challenge = BaseScene.identityString(getResourceString(R.string.vs_challenge, "iOS用ダミー"));
        notUse = BaseScene.identityString(getResourceString(R.string.vs_notUse, "iOS用ダミー"));
        arrived = BaseScene.identityString(getResourceString(R.string.vs_arrived, "iOS用ダミー"));
        unlock = BaseScene.identityString(getResourceString(R.string.vs_unlock, "iOS用ダミー"));
        enemyAttack = BaseScene.identityString(getResourceString(R.string.vs_enemyAttack, "iOS用ダミー"));
        version2releaseMemory = BaseScene.identityString(getResourceString(R.string.vs_version2releaseMemory, "iOS用ダミー"));
        SNStoGetItem= BaseScene.identityString(getResourceString(R.string.vs_SNStoGetItem, "iOS用ダミー"));
        notificationFreeCrystal= BaseScene.identityString(getResourceString(R.string.vs_notificationFreeCrystal, "iOS用ダミー"));
        evStageAtMenu1 = BaseScene.identityString(getResourceString(R.string.vs_EVStageAtMenu1, "iOS用ダミー"));
        evStageAtMenu2 = BaseScene.identityString(getResourceString(R.string.vs_EVStageAtMenu2, "iOS用ダミー"));
        evStageAtMenu3 = BaseScene.identityString(getResourceString(R.string.vs_EVStageAtMenu3, "iOS用ダミー"));
        get= BaseScene.identityString(getResourceString(R.string.vs_get, "iOS用ダミー"));
        getForFree= BaseScene.identityString(getResourceString(R.string.vs_getForFree, "iOS用ダミー"));
        // From here the calls drop the space before the defaultValue argument. That is formatting
        // only, and the behaviour is the same as the lines above.
        getHiScore= BaseScene.identityString(getResourceString(R.string.vs_getHiScore,"iOS用ダミー"));
        remindRankingRightButton1= BaseScene.identityString(getResourceString(R.string.vs_remindRankingRightButton1,"iOS用ダミー"));
        remindRankingRightButton2= BaseScene.identityString(getResourceString(R.string.vs_remindRankingRightButton2,"iOS用ダミー"));
        // This loads the four retry chance texts, indices 0 to 3, each from its own vs_retryChance
        // id.
        retryChance0= BaseScene.identityString(getResourceString(R.string.vs_retryChance0,"iOS用ダミー"));
        retryChance1= BaseScene.identityString(getResourceString(R.string.vs_retryChance1,"iOS用ダミー"));
        retryChance2= BaseScene.identityString(getResourceString(R.string.vs_retryChance2,"iOS用ダミー"));
        retryChance3= BaseScene.identityString(getResourceString(R.string.vs_retryChance3,"iOS用ダミー"));
        playNewGame= BaseScene.identityString(getResourceString(R.string.vs_playNewGame,"iOS用ダミー"));
        play= BaseScene.identityString(getResourceString(R.string.vs_play,"iOS用ダミー"));

        oldVersion1= BaseScene.identityString(getResourceString(R.string.vs_oldVersion1,"iOS用ダミー"));
        oldVersion2 = BaseScene.identityString(getResourceString(R.string.vs_oldVersion2,"iOS用ダミー"));

        // This is the last lookup in loadTexts. Once it returns, every static field declared in
        // the class has been assigned during this pass.
        fullStaminaChance= BaseScene.identityString(getResourceString(R.string.vs_fullStaminaChance,"iOS用ダミー"));

    }
}
