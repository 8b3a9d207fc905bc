/*
 * Holds month-match state in static fields: daily and monthly try counts, the level index, a
 * normal-play counter, a share flag, and red-point totals for today, this month, yesterday and
 * last month. readData loads these from MyPreferences, starts a network clock, and if the saved
 * date differs from today's runs resetData, which grants a daily try and carries over or clears
 * point totals; saveData writes the same keys back. Dates come from a network millisecond count
 * that a daemon Timer advances each second, so date checks need tryToGetNetworkTime to have
 * succeeded first.
 */
package com.mimeza.single.match;

import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MatchData {
    /**
     * Number of levels that mid cycles through; mm_iconids_array has one row for each of these
     * three levels.
     */
    public static final int guan_number=3;
    public static final int step_limit=30;
    public static final float layout_offset_x=30;
    public static final float layout_offset_y=130;
    public static final int[][] mm_iconids_array=new int[][]{{0,1,2,3,6},{0,1,2,4,6},{0,2,3,4,6}};

    private static int pnt;
    /**
     * With a limit of 2, isPntOverLimit is true for any pnt of 2 or more, while
     * isPntJustReachLimit is true only at exactly 2.
     */
    private static final int pnt_limit=2;

    private static boolean isShared;

    public static int mid;
    private static int mm_times_day;
    private static int mm_times_month;

    private static int yesterday_reds;
    private static int last_month_reds;

    private static int curr_day_reds;
    private static int curr_month_reds;

    public static int getMtd(){
        return mm_times_day;
    }

    /**
     * The share reward is granted once until resetShared runs on a new day: it sets the flag, adds
     * one daily try, refreshes the month-match start button and removes the GetMMatchTimes
     * instance; nothing is saved here, so saveData must follow to keep it.
     */
    public static void increaseMtdByWechat(){
        if (!isShared()){
            setShared();
            increaseMtd();
            MonthMatch.monthMatch.setBtnStart();
            GetMMatchTimes.mMatchtimes.remove();
        }
    }

    public static void resetMtd() {
        setMtd(0);
    }

    public static int getMtm() {
        return mm_times_month;
    }

    public static void setMtd(int mtd){
        MatchData.mm_times_day =mtd;
    }

    /**
     * There is no lower bound here; the pause panel calls this and decreaseMtm only after checking
     * that the count is above zero.
     */
    public static void decreaseMtd(){
        MatchData.mm_times_day--;
    }

    public static void decreaseMtm(){
        MatchData.mm_times_month--;
    }

    public static void increaseMtd(){
        MatchData.mm_times_day++;
    }

    public static void addMtd(int add){
        MatchData.mm_times_day+=add;
    }

    public static void addMtm(int add){
        MatchData.mm_times_month+=add;
    }

    public static void resetCurrDayReds(){
        setCurrDayReds(0);
    }

    public static void resetCurrMonthReds(){
        setCurrMonthReds(0);
    }

    public static void resetYesterdayReds(){
        setYesterdayReds(0);
    }

    public static void resetLastMonthReds(){
        setLastMonthReds(0);
    }

    public static void addCurrDayReds(int reds){
        MatchData.curr_day_reds +=reds;
    }

    public static void addCurrMonthReds(int reds){
        MatchData.curr_month_reds +=reds;
    }

    public static int getCurrDayReds(){
        return MatchData.curr_day_reds;
    }

    public static void setCurrDayReds(int reds){
        MatchData.curr_day_reds =reds;
    }

    public static int getCurrMonthReds(){
        return MatchData.curr_month_reds;
    }

    public static void setCurrMonthReds(int reds){
        MatchData.curr_month_reds =reds;
    }

    public static int getYesterdayReds(){
        return MatchData.yesterday_reds;
    }

    public static void setYesterdayReds(int reds){
        MatchData.yesterday_reds =reds;
    }

    public static int getLastMonthReds(){
        return MatchData.last_month_reds;
    }

    public static void setLastMonthReds(int reds){
        MatchData.last_month_reds =reds;
    }

    public static boolean isPntOverLimit() {
        return getPnt()>=pnt_limit;
    }

    public static boolean isPntJustReachLimit(){
        return getPnt()==pnt_limit;
    }

    public static int getPnt() {
        return pnt;
    }

    public static void resetPnt(){
        MatchData.pnt=0;
    }

    public static void increasePnt(){
        MatchData.pnt++;
    }

    public static boolean isShared() {
        return isShared;
    }

    public static void setShared(){
        isShared=true;
    }

    public static void setShared(boolean isShare){
        isShared=isShare;
    }

    public static void resetShared(){
        isShared=false;
    }

    private static SimpleDateFormat sdf;
    public static String str_time;
    public static String str_last_date;

    private static Timer timer;
    private static Long milliseconds_net_time;

    public static String getStrDate(){
        return str_last_date;
    }

    public static String getNetworkTime(){
        return str_time;
    }

    public static void readData(){
        MatchData.curr_day_reds = MyPreferences.getInt("dayEnvelope", 0);
        MatchData.curr_month_reds = MyPreferences.getInt("monthEnvelope", 0);
        MatchData.mm_times_day = MyPreferences.getInt("mm_times_day", 0);
        MatchData.mm_times_month = MyPreferences.getInt("mm_times_month", 0);
        // Each key read here is written back by saveData under the same name.
        MatchData.mid = MyPreferences.getInt("mid", 0);
        MatchData.pnt=MyPreferences.getInt("playNormalTimes", 0);
        MatchData.yesterday_reds = MyPreferences.getInt("rewardOfDayBefore", 0);
        MatchData.last_month_reds = MyPreferences.getInt("rewardOfMonthBefore", 0);

        MatchData.setShared(MyPreferences.getBoolean("isShareToGetTimes", false));

        // Empty when no date was ever saved, which isNewInstall treats as a first run.
        MatchData.str_last_date=MyPreferences.getStr("str_last_date","");
        tryToGetNetworkTime();

        // The day rollover runs only when network time was obtained; offline, the loaded counters
        // stay as they were.
        if (str_time!=null&&isNewDay()){
            resetData();
        }
    }

    private static boolean isNewInstall(){
        return "".equals(str_last_date);
    }

    private static void resetData() {
        resetMtd();
        // Sets the daily tries to exactly one rather than adding one, so unused tries from an
        // earlier day are dropped; monthly tries are untouched.
        increaseMtd();
        resetShared();

        if (isSameYear()){
            if (isSameMonth()){
                // Yesterday's points carry over only when the day number is exactly one more
                // within the same month, e.g. day 15 after day 14; otherwise they are cleared.
                if (isCloseDay())
                    setYesterdayReds(getCurrDayReds());
                else
                    resetYesterdayReds();
            } else {
                // Last month's points carry over only when the month number is exactly one more
                // within the same year, else they are cleared. Across a year change both month
                // totals are simply cleared.
                if (isCloseMonth())
                    setLastMonthReds(getCurrMonthReds());
                else
                    resetLastMonthReds();
                // In a new month the current month total is cleared after any carry-over, and
                // yesterday is cleared because the last saved day belongs to another month.
                MatchData.resetCurrMonthReds();
                resetYesterdayReds();
            }
        } else {
            resetCurrMonthReds();
            resetLastMonthReds();
            resetYesterdayReds();
        }
        // Every rollover clears today's points and pnt and stores today's date in memory; it
        // reaches preferences only through saveData.
        MatchData.resetCurrDayReds();
        MatchData.resetPnt();
        MatchData.str_last_date = MatchData.getDateByMilliseonds();
    }

    public static boolean isNewDay(){
        return !str_last_date.equals(MatchData.getDateByMilliseonds());
    }

    private static boolean isSameYear() {
        // A first install counts as the same year and month, so resetData reaches isCloseDay,
        // which returns false and clears yesterday.
        if (isNewInstall())
            return true;

        // Dates have the form yyyy-MM-dd, so characters 0 to 4 are the year with its dash, 5 to 6
        // the month and 8 onward the day.
        String lastYear=MatchData.str_last_date.substring(0,5);
        String currYear=MatchData.getDateByMilliseonds().substring(0,5);
        return lastYear.equals(currYear);
    }

    private static boolean isSameMonth() {
        if (isNewInstall())
            return true;

        String lastMonth=MatchData.str_last_date.substring(5,7);
        String currMonth=MatchData.getDateByMilliseonds().substring(5,7);
        return lastMonth.equals(currMonth);
    }

    private static boolean isCloseDay(){
        if (isNewInstall())
            return false;

        // parseInt drops leading zeros, so a day written 07 reads as 7; the difference is exactly
        // 1 only for consecutive days.
        int lastDay=Integer.parseInt(str_last_date.substring(8));
        int currDay=Integer.parseInt(MatchData.getDateByMilliseonds().substring(8));
        if(currDay-lastDay==1){
            return true;
        }else
            return false;
    }

    private static boolean isCloseMonth() {
        if (isNewInstall())
            return false;

        int lastMonth=Integer.parseInt(str_last_date.substring(5,7));
        int currMonth=Integer.parseInt(MatchData.getDateByMilliseonds().substring(5,7));
        if ((currMonth - lastMonth) == 1)
            return true;
        else
            return false;
    }

    public static void tryToGetNetworkTime() {
        // A null str_time marks failure: a toast is shown and no clock starts; readData and
        // saveData both check str_time before using the date.
        str_time=Tools.getNetworkTime();
        milliseconds_net_time=Tools.getNetworkMilliseconds();
        if (str_time==null) {
            Tools.showToast("对不起，无法获取网络时间！");
        } else {
            initSdf();
            // One clock only (each start reads the data again), on a daemon thread so it does not
            // keep the program running after the game ends.
            if (timer!=null)
                timer.cancel();
            timer=new Timer(true);
            // advance the network clock locally once per second
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // From then on str_time holds the advancing clock as yyyy-MM-dd HH:mm:ss,
                    // first updated one second after scheduling.
                    milliseconds_net_time = milliseconds_net_time+1000;
                    str_time=sdf.format(new Date(milliseconds_net_time));
                }
            }, 1000,1000);
        }
    }

    private static void initSdf() {
        // Created before the timer is scheduled, so the task always has a formatter.
        sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static void saveData(){
        MyPreferences.putInt("dayEnvelope", MatchData.curr_day_reds);
        MyPreferences.putInt("monthEnvelope", MatchData.curr_month_reds);
        MyPreferences.putInt("mm_times_day", MatchData.mm_times_day);
        MyPreferences.putInt("mm_times_month", MatchData.getMtm());
        MyPreferences.putInt("mid", mid);
        MyPreferences.putInt("playNormalTimes", MatchData.pnt);
        MyPreferences.putInt("rewardOfDayBefore", MatchData.getYesterdayReds());
        MyPreferences.putInt("rewardOfMonthBefore", MatchData.getLastMonthReds());

        MyPreferences.putBoolean("isShareToGetTimes", MatchData.isShared());

        // Saves the date of the running network clock, not str_last_date, and only when network
        // time is known, so an offline save keeps the earlier date.
        if (str_time!=null)
            MyPreferences.putStr("str_last_date", MatchData.getDateByMilliseonds());
    }

    public static String getDateByMilliseonds(){
        // A new formatter each call, in the default time zone, giving the date part used by every
        // rollover check.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(milliseconds_net_time));
    }

    /**
     * Before August odd months have 31 days, and from August on even months do; February has 29
     * when the year divides by 4, else 28. For example month 9 gives 30 and month 7 gives 31.
     */
    public static int getDaysByYearAndMonth(int year,int month){
        int days;
        if (month>=8){
            days=(month%2==0)?31:30;
        }else {
            if (month==2){
                days=(year%4==0)?29:28;
            }else {
                days=(month%2==0)?30:31;
            }
        }
        return days;
    }

    public static void updateMid() {
        // Wraps through 0..guan_number-1: with 3 levels, 2 becomes 0.
        MatchData.mid++;
        MatchData.mid%=guan_number;
    }
}
