/*
 * Defines the app's local database as a greenDAO schema and runs the greenDAO generator, which
 * writes entity beans and DAO classes as Java source. main creates one Schema, passes it to each
 * static helper, and every helper adds one or two entities with their columns to that shared
 * object. Only then does generateAll write code for everything registered. The helpers can run in
 * any order, but all of them must run before generateAll, because entities added after generation
 * are not emitted.
 */
package fenvovel.daogenerator;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

import java.io.File;

public class ZSDaoGenerator {

    /**
     * Run as a standalone build tool, not inside the app. The optional first argument is the
     * output folder.
     */
    public static void main(String[] args) throws Exception {

        // Version 2 goes into the generated DaoMaster as the schema version. Raise it whenever
        // entities change, so that an installed database can be recognised as older. Beans go to
        // com.fenvovel.lanzoom.bean and DAOs go to com.fenvovel.lanzoom.dao.
        Schema schema = new Schema(2, "com.fenvovel.lanzoom.bean");
        schema.setDefaultJavaPackageDao("com.fenvovel.lanzoom.dao");

        // Each call below mutates the same schema. Removing a call drops that entity's generated
        // bean, DAO and table from DaoMaster and DaoSession.
        user(schema);
        // 主页方格
        function(schema);
        timezone(schema);
        // 摇一摇
        shakeFunction(schema);
        location(schema);
        timePiece(schema);
        timeAlarm(schema);
        longSit(schema);
        callReject(schema);
        step(schema);
        connectHistory(schema);
        // 日程
        schedulerInfo(schema);
        // 发送
        addZSSendRecord(schema);
        addZSFriend(schema);
        // 日程
        schedulerInfoS2(schema);
        // 电量历史
        batteryHistory(schema);
        //闹钟
        timeAlarm2(schema);
        // The output folder is the first argument (default dao/src/main/java-gen); a relative path
        // resolves against the working directory. It is created when missing.
        String outDir = args.length > 0 ? args[0] : "dao/src/main/java-gen";
        // mkdirs also creates any missing parent folders and leaves an existing folder as it is.
        new File(outDir).mkdirs();
        // Writes one bean and one DAO per entity, plus a DaoMaster and a DaoSession covering every
        // entity in the schema.
        new DaoGenerator().generateAll(schema, outDir);
    }

    /**
     * 实体类：通用模块
     */
    public static void function(Schema schema) {
        Entity user = schema.addEntity("ZSFunction");
        // The generated bean implements java.io.Serializable, so rows can be passed around with
        // Java serialization. ZSHead and ZSFriend do not get this.
        user.implementsSerializable();
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.addStringProperty("title");
        user.addStringProperty("iconNo");
        user.addStringProperty("iconYes");
        user.addStringProperty("iconHomeYes");
        user.addBooleanProperty("isSelect");
        user.addIntProperty("selectPosition");
    }

    public static void timezone(Schema schema) {
        // This entity has no id column; the string city column below is its primary key.
        Entity timezone = schema.addEntity("FenvoVelZone");
        timezone.implementsSerializable();
        timezone.addStringProperty("country");
        // The primary key is the city name, so the table holds at most one row per city value. Two
        // zones with the same city string share a key, for example the same city listed under two
        // countries.
        timezone.addStringProperty("city").primaryKey();
        timezone.addStringProperty("countryen");
        timezone.addStringProperty("cityen");
        timezone.addStringProperty("timezone");
        timezone.addStringProperty("pinyin");
        timezone.addBooleanProperty("isSelect");
        timezone.addBooleanProperty("isZone");
        timezone.addLongProperty("addTime");
        timezone.addIntProperty("zonetype");
        timezone.addStringProperty("zoneName");
    }

    /**
     * 实体类：用户
     */
    public static void user(Schema schema) {
        // The user profile is one ordinary row keyed by an auto-incremented id. Sex, height,
        // weight and the step goal are plain ints with no range enforced here.
        Entity user = schema.addEntity("ZSUser");
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.implementsSerializable();
        user.addStringProperty("avatar");// 头像
        user.addStringProperty("nickName");
        user.addIntProperty("sex");
        user.addIntProperty("height");
        user.addIntProperty("stepObject");
        user.addIntProperty("weight");
        user.addIntProperty("walk");
    }

    public static void shakeFunction(Schema schema) {
        // Same column set as ZSFunction plus watchType, kept as a separate table.
        Entity user = schema.addEntity("ZSShake");
        user.implementsSerializable();
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.addStringProperty("title");
        user.addStringProperty("iconNo");
        user.addStringProperty("iconYes");
        user.addStringProperty("iconHomeYes");
        user.addBooleanProperty("isSelect");
        user.addIntProperty("watchType");
        user.addIntProperty("selectPosition");
    }

    /**
     * 实体类：定位历史
     */
    public static void location(Schema schema) {
        Entity user = schema.addEntity("ZSLocation");
        user.implementsSerializable();
        user.addDoubleProperty("latitude");
        user.addDoubleProperty("longitude");
        user.addStringProperty("country");
        user.addStringProperty("province");
        user.addStringProperty("city");
        user.addStringProperty("district");
        user.addStringProperty("street");
        user.addStringProperty("streetNumber");
        // 设置地址为主键，但不能自增
        user.addStringProperty("Address").primaryKey();
        user.addLongProperty("time");
    }

    /**
     * 实体类：报时
     */
    public static void timePiece(Schema schema) {
        Entity user = schema.addEntity("FenvoVelPiece");
        user.implementsSerializable();
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.addLongProperty("operateTime");
        user.addStringProperty("timer");
    }

    /**
     * 实体类：闹钟
     */
    public static void timeAlarm(Schema schema) {
        Entity user = schema.addEntity("FenvoVelAlarm");
        user.implementsSerializable();
        // 设置_id自带的id为主键，但不自增
        user.addIdProperty().primaryKey();
        user.addIntProperty("alarmHour");
        user.addIntProperty("alarmMinute");
        user.addStringProperty("alarmName");
        user.addIntProperty("flag");
        user.addIntProperty("shake");
        user.addStringProperty("repeat");
    }
    /**
     * 实体类：闹钟2
     */
    public static void timeAlarm2(Schema schema) {
        // This is a separate table from FenvoVelAlarm, and both are generated. Here ids
        // autoincrement, while FenvoVelAlarm needs ids assigned by the caller.
        Entity user = schema.addEntity("FenvoVelAlarm2");
        user.implementsSerializable();
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.addIntProperty("alarmHour");
        user.addIntProperty("alarmMinute");
        // Only FenvoVelAlarm2 has alarmMp. It also stores on/off as a boolean isOpen, while
        // FenvoVelAlarm uses the int flag and shake columns.
        user.addIntProperty("alarmMp");
        user.addStringProperty("alarmName");
        user.addBooleanProperty("isOpen");
        user.addStringProperty("repeat");
    }
    /**
     * 实体类：久坐
     */
    public static void longSit(Schema schema) {
        Entity user = schema.addEntity("ZSLongSit");
        user.implementsSerializable();
        // 设置_id自带的id为主键，但不自增
        user.addIdProperty().primaryKey();
        user.addStringProperty("startTime");
        user.addStringProperty("endTime");
        user.addStringProperty("nodisturbStart");
        user.addStringProperty("nodisturbStop");
        user.addStringProperty("sitName");
        user.addIntProperty("Onoff");
        user.addIntProperty("intervalMin");
        user.addStringProperty("sitWeek");
        user.addIntProperty("sitStep");
        user.addIntProperty("sitHz");
        user.addIntProperty("sitStyle");
    }

    /**
     * 实体类：拒绝来电
     */
    public static void callReject(Schema schema) {
        Entity user = schema.addEntity("ZSCallReject");
        user.implementsSerializable();
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.addStringProperty("phoneName");
        user.addStringProperty("phoneNumber");
        user.addLongProperty("phoneTime");
    }

    /**
     * 实体类：计步
     */
    public static void step(Schema schema) {
        Entity user = schema.addEntity("ZSStep");
        user.implementsSerializable();
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.addIntProperty("step");
        user.addIntProperty("calorie");
        user.addIntProperty("distance");
        user.addLongProperty("stepTime");
        user.addStringProperty("stepTimeString");
    }

    /**
     * 实体类：连接历史
     */
    public static void connectHistory(Schema schema) {
        Entity user = schema.addEntity("ZSConnectHistory");
        user.implementsSerializable();
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.addLongProperty("time");
        user.addStringProperty("tip");
        user.addIntProperty("bleState");
        user.addIntProperty("connectState");
    }

    /**
     * 实体类：电量历史
     */
    public static void batteryHistory(Schema schema) {
        Entity user = schema.addEntity("ZSBatteryHistory");
        user.implementsSerializable();
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.addLongProperty("time");
        user.addIntProperty("battery");
    }

    public static void schedulerInfo(Schema schema) {
        Entity user = schema.addEntity("ZSSchedulerInfo");
        user.implementsSerializable();
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.addIntProperty("year");
        user.addIntProperty("month");
        user.addIntProperty("day");
        user.addIntProperty("hour");
        user.addIntProperty("minute");
        user.addStringProperty("title");
        user.addIntProperty("flag");
        user.addIntProperty("shake");
        user.addStringProperty("time");
        user.addLongProperty("datetime");
        user.addBooleanProperty("isEnd");
        user.addIntProperty("type");
    }

    /**
     * Second scheduler table, separate from ZSSchedulerInfo. It adds week and drops flag, shake
     * and datetime, and both tables are generated.
     */
    public static void schedulerInfoS2(Schema schema) {
        Entity user = schema.addEntity("ZSSchedulerInfo2");
        user.implementsSerializable();
        // 设置_id自带的id为主键并自动增长
        user.addIdProperty().primaryKey().autoincrement();
        user.addIntProperty("year");
        user.addIntProperty("month");
        user.addIntProperty("day");
        user.addIntProperty("week");
        user.addIntProperty("hour");
        user.addIntProperty("minute");
        user.addStringProperty("title");
        user.addStringProperty("time");
        user.addBooleanProperty("isEnd");
        user.addIntProperty("type");
    }

    public static void addZSSendRecord(Schema schema) {

        /**
         * 实体类：发送记录
         */
        Entity user = schema.addEntity("ZSSendRecord");
        user.implementsSerializable();
        // origin_time is a long primary key and is also the key the head list joins on.
        // getProperty returns the Property object so it can be reused in the relation below.
        Property recordTime = user.addLongProperty("origin_time")
                .primaryKey().getProperty();
        user.addStringProperty("send_time");
        user.addStringProperty("map_url");
        user.addIntProperty("is_send");
        user.addStringProperty("addr_name");
        user.addStringProperty("w_data");
        user.addStringProperty("j_data");
        user.addIntProperty("num");

        // ZSHead declares no id or primary key of its own and is not Serializable. Rows are tied
        // to a send record only through headtime.
        Entity account = schema.addEntity("ZSHead");

        account.addStringProperty("head");
        // headtime holds the origin_time of the owning ZSSendRecord and acts as the foreign key in
        // both relation directions.
        Property userNumber = account.addLongProperty("headtime")
                .getProperty();
        // 一条发送记录通过 headtime 关联多个头像
        user.addToMany(recordTime, account, userNumber).setName("list");
        // This adds the reverse link: each ZSHead resolves its ZSSendRecord by looking up headtime
        // against the record's primary key.
        account.addToOne(user, userNumber);
    }

    public static void addZSFriend(Schema schema) {
        // ZSFriend is not Serializable and has no id column.
        Entity user = schema.addEntity("ZSFriend");
        user.addIntProperty("relate_id");
        user.addStringProperty("head");// 头像
        user.addIntProperty("type");
        user.addStringProperty("nickname");
        // The primary key is the number string, so each number can appear in at most one friend
        // row.
        user.addStringProperty("number").primaryKey();
    }
}
