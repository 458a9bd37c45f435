// Stand-in for the app's backend (the real one can't be had): in-memory state seeded from seed.json and the endpoint handlers.
package com.cx.zhendanschool.stub;

import com.cx.zhendanschool.stub.BackendServer.Req;
import com.cx.zhendanschool.stub.BackendServer.Upload;
import com.cx.zhendanschool.widget.AESCrypt;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The endpoints of the app's API that the app calls, answered from state kept in memory. Code 0 = success. */
final class Api {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("H:mm");
    static final String[] USER_FIELDS = {"UserID", "Account", "RealName", "Sex", "BirthDate", "Mobile", "eMail",
            "DeptName", "DeptID", "Version", "HeadPhotoURL", "BodyHeight", "BodyWeight", "MarriageState",
            "MarriageStateValue", "AppCheckState", "AppCheckStateModify", "SelfIntroduction", "YearsOfWorking",
            "ResidenceAddress", "Profession", "PsyVocaQualification", "VirtualName", "UserType", "State", "Org",
            "OrgCode", "OrgName", "OrgLogo", "JPTags"};
    static final String[] PROFILE_FIELDS = {"Sex", "BirthDate", "BodyHeight", "BodyWeight", "RealName", "VirtualName",
            "Mobile", "eMail", "MarriageState", "SelfIntroduction"};
    static final Set<String> URL_FIELDS = new HashSet<>(Arrays.asList("HeadPhotoURL", "InfoCover", "InfoOrigin",
            "ItemPicture", "BannerImgURL", "SmallPic", "BigPic", "AgreeHtml", "VersionURLUpdated", "OrgLogo"));
    static final Map<String, String> MODES = map("C01", "面对面咨询", "C02", "电话咨询", "C03", "图文咨询");
    static final Map<String, String> MARRIAGE = map("1", "未婚", "2", "已婚", "3", "离异", "4", "丧偶");

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Path uploads;
    private final Random random = new SecureRandom();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Row seed;
    private final List<Row> users, depts, items, materials, banners, tips, agreements;
    private final List<Row> messages = new ArrayList<>(), slots = new ArrayList<>(), orders = new ArrayList<>(),
            favorites = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private int seq = 1000;

    Api(Path seedFile, Path uploads) throws IOException {
        this.uploads = uploads;
        seed = (Row) conv(JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
        users = seed.rows("users");
        depts = seed.rows("departments");
        items = seed.rows("items");
        materials = seed.rows("materials");
        banners = seed.rows("banners");
        tips = seed.rows("dailyTips");
        agreements = seed.rows("agreements");
        users.forEach(this::derive);
        LocalDate today = LocalDate.now();
        for (Row m : seed.rows("messages")) {
            Row u = account(m.s("Account"));
            if (u != null) addMessage(u.s("UserID"), m.s("MessageNM"), m.s("Remark"), m.s("MessageType"), "", m.s("CreatedDate"));
        }
        for (Row s : seed.rows("schedulings")) {
            addSlot(account(s.s("Account")).s("UserID"), today.plusDays(Long.parseLong(s.s("DayOffset"))),
                    range(s.s("SchedulingTime")), s.s("SchedulingTime"), s.s("Modes"), s.s("Address"));
        }
        for (Row o : seed.rows("orders")) {
            Row p = account(o.s("Patient")), d = account(o.s("Doctor"));
            LocalDate date = today.plusDays(Long.parseLong(o.s("DayOffset")));
            Row slot = addSlot(d.s("UserID"), date, range(o.s("SchedulingTime")), o.s("SchedulingTime"), o.s("ConModeID"), d.s("ResidenceAddress"));
            Row order = newOrder(p, d, slot, o.s("ConModeID"), o, LocalDateTime.of(date.minusDays(3), LocalTime.NOON));
            order.put("State", o.s("State"));
            order.put("Status", o.s("State"));
        }
        routes();
    }

    private void routes() {
        on("/api/User/PostLoginForBCDoctor", this::login);
        on("/api/User/PostAgreementManagement", this::agreement);
        on("/api/User/PostSendSMSForPrint", this::sendSms);
        on("/api/User/PostRegisterForBCDoctor", this::register);
        on("/api/User/SetUserInfoForBCDoctor", this::setUserInfo);
        on("/api/User/PostUpdatePWDForBC", this::updatePassword);
        on("/api/CMS/PostStartAndGuidePage", this::startAndGuide);
        on("/api/KDZX/PostMain", this::main);
        on("/api/KDZX/PostItemInfo", this::itemInfo);
        on("/api/KDZX/PostMaterial", this::material);
        on("/api/KDZX/PostMusicPage", this::musicPage);
        on("/api/CMS/PostFavorite", r -> favorite(r, true));
        on("/api/CMS/PostCancelFavorite", r -> favorite(r, false));
        on("/api/CMS/PostHits", this::hits);
        on("/api/Counselor/PostSchedulingsState", this::schedulingState);
        on("/api/Counselor/PostSchedulingsBydate", this::schedulingsByDate);
        on("/api/Counselor/PostSubmitScheduling", this::submitScheduling);
        on("/api/Counselor/PostDeleteSchedulingForCounselor", this::deleteScheduling);
        on("/api/User/SetUserInfoForCounselor", this::setCounselorInfo);
        on("/api/User/PostDepartmentByDeptCode", this::department);
        on("/api/User/PostSaveImage", this::saveImage);
        on("/api/KDZX/PostGetMyFavorite", this::myFavorites);
        on("/api/User/PostCancelUser", this::cancelUser);
        on("/api/User/PostCheckNewVersion", this::checkVersion);
        on("/api/KDZX/PostCounselor", this::counselors);
        on("/api/Consultation/PostScheduleListForBCDoctor", this::bookableSlots);
        on("/api/Consultation/PostDictionaryClass", this::dictionary);
        on("/api/KDZX/PostSubmitConsult", this::submitConsult);
        on("/api/Message/PostMessage", this::messageList);
        on("/api/Message/UpdateMessage", this::readMessage);
        on("/api/Consultation/PostMyConsultOrderForBCDoctor", r -> orderList(r, false));
        on("/api/Consultation/PostMyConsultOrderForCounselor", r -> orderList(r, true));
        on("/api/Consultation/PostMyConsultOrderDetailForBCDoctor", this::orderDetail);
        on("/api/Consultation/PostDelMyConsultOrder", this::deleteOrders);
        on("/api/Consultation/PostModifyMyConsultOrder", this::modifyOrder);
        on("/api/Counselor/PostAppointDetail", this::appointDetail);
        on("/api/CMS/PostComment", this::comment);
    }

    private void on(String path, Function<Req, Object> handler) { routes.put(path.toLowerCase(Locale.ROOT), handler); }

    /** The answer for a normalised path, or null when no endpoint has that path. */
    synchronized Object handle(String path, Req r) {
        Function<Req, Object> h = routes.get(path.toLowerCase(Locale.ROOT));
        if (h == null) return null;
        tick();
        try {
            return h.apply(r);
        } catch (Fail f) {
            return row("Code", f.code, "Message", f.getMessage(), "Data", null);
        }
    }

    // ---- users and accounts ----

    private Object login(Req r) {
        Row u = account(r.p("Account"));
        need(u != null, 10, "账号未注册");
        need(u.s("Password").equals(decrypt(r.p("PWD"), null)), 9, "密码错误");
        return ok(encryptedUser(r, u), "登录成功");
    }

    private Object sendSms(Req r) {
        String mobile = r.p("Mobile");
        need(mobile.matches("1\\d{10}"), 1, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        return ok(list(row("Mobile", mobile, "code", code)), "验证码已发送");
    }

    private Object register(Req r) {
        String acc = r.p("Account"), pwd = plain(r.p("PWD"));
        need(acc.matches("1\\d{10}"), 1, "请输入正确的手机号");
        need(account(acc) == null, 11, "该手机号已注册，请直接登录");
        need(smsCodes.containsKey(acc), 2, "请先获取验证码");
        need(pwd.length() >= 6, 1, "密码至少 6 位");
        smsCodes.remove(acc);
        Row u = row("UserID", UUID.randomUUID().toString(), "Account", acc, "Mobile", acc, "Password", pwd,
                "UserType", r.p("UserType").isEmpty() ? "RegUT0102" : r.p("UserType"), "State", "1");
        derive(u);
        users.add(u);
        addMessage(u.s("UserID"), "欢迎使用", "注册成功，欢迎使用。完善个人信息后即可预约咨询。", "01", "", now());
        return ok(encryptedUser(r, u), "注册成功");
    }

    private Object updatePassword(Req r) {
        Row u = account(r.p("Account"));
        need(u != null, 10, "尚未注册，请先注册");
        if ("1".equals(r.p("Type"))) {
            need(smsCodes.remove(u.s("Account")) != null, 2, "请先获取验证码");
        } else {
            need(u.s("Password").equals(plain(r.p("OldPWD"))), 9, "密码错误");
        }
        String pwd = plain(r.p("NewPWD"));
        need(pwd.length() >= 6, 1, "新密码至少 6 位");
        u.put("Password", pwd);
        return ok(null, "修改成功");
    }

    private Object setUserInfo(Req r) {
        Row u = null;
        for (JsonObject o : r.objects()) {
            u = needUser(str(o, "UserID"));
            for (String f : PROFILE_FIELDS) if (o.has(f) && !o.get(f).isJsonNull()) u.put(f, str(o, f));
            String dept = str(o, "DeptID");
            if (!dept.isEmpty()) {
                need(dept(dept) != null, 1, "机构不存在");
                u.put("DeptID", dept);
            }
            derive(u);
        }
        need(u != null, 1, "缺少用户信息");
        return ok(encryptedUser(r, u), "保存成功");
    }

    private Object setCounselorInfo(Req r) {
        Row u = needUser(r.p("UserID"));
        need(r.p("YearsOfWorking").matches("\\d{0,2}"), 1, "从业年限应为数字");
        putIfGiven(u, "Mobile", r.p("Mobile"));
        putIfGiven(u, "Profession", r.p("Profession"));
        putIfGiven(u, "ResidenceAddress", r.p("ResidenceAddress"));
        putIfGiven(u, "PsyVocaQualification", r.p("VocaQualification"));
        putIfGiven(u, "YearsOfWorking", r.p("YearsOfWorking"));
        return ok(encryptedUser(r, u), "提交成功");
    }

    private Object saveImage(Req r) {
        Row u = needUser(r.p("UserID"));
        Upload f = r.files.containsKey("File") ? r.files.get("File") : r.files.values().stream().findFirst().orElse(null);
        need(f != null && f.bytes.length > 0, 1, "请选择图片");
        String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String name = "avatar-" + (++seq) + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "png");
        try {
            Files.write(uploads.resolve(name), f.bytes);
        } catch (IOException e) {
            throw new Fail(1, "保存图片失败");
        }
        u.put("HeadPhotoURL", "uploads/" + name);
        return ok(list(row("HeadPhotoURL", url(r, "uploads/" + name), "UserID", u.s("UserID"))), "上传成功");
    }

    private Object cancelUser(Req r) {
        Row u = needUser(r.p("UserID"));
        String id = u.s("UserID");
        for (Row o : orders) {
            boolean patient = o.s("PatientID").equals(id);
            if ((patient || o.s("DoctorID").equals(id)) && isActive(o)) {
                cancel(o, patient ? "2" : "1", "账号已注销");
                addMessage(patient ? o.s("DoctorID") : o.s("PatientID"), "预约已取消", "对方账号已注销，" + when(o) + " 的预约已取消。", "02", o.s("AppointInfoID"), now());
            }
        }
        slots.removeIf(s -> s.s("UserID").equals(id) && "0".equals(s.s("Status")));
        favorites.removeIf(f -> f.s("UserID").equals(id));
        messages.removeIf(m -> m.s("UserID").equals(id));
        users.remove(u);
        return ok(null, "账号已注销");
    }

    private Object department(Req r) {
        Row d = dept(r.p("DeptCode"));
        need(d != null, 1, "未找到该机构，请检查机构代码");
        return ok(list(deptRow(d)));
    }

    // ---- content: home, items, materials, favourites ----

    private Object startAndGuide(Req r) {
        Row s = seed.row("startPage");
        Row start = abs(r, row("OwnerShow_rowNum", "1", "MaterialID", s.s("MaterialID"), "MaterialName", s.s("MaterialName"),
                "MaterialType", s.s("MaterialType"), "SmallPic", s.s("SmallPic"), "BigPic", s.s("BigPic"), "Remark", s.s("Remark")));
        List<Row> guide = numbered(bannersOn("Guide"), (b, n) -> {
            Row g = bannerRow(r, b, "", n);
            g.remove("BannerFavoriteStatus");
            g.put("Remark", "");
            return g;
        });
        return ok(list(row("StartPage", list(start), "GuidePage", guide)));
    }

    private Object main(Req r) {
        String uid = r.p("UserID");
        Row u = user(uid);
        List<Row> home = materials.stream().filter(m -> "1".equals(m.s("Home"))).sorted(byDesc("CreatedDate")).collect(Collectors.toList());
        List<Row> daily = new ArrayList<>();
        if (u != null && isCounselor(u)) {
            orders.stream().filter(o -> o.s("DoctorID").equals(uid) && isActive(o)).sorted(Comparator.comparing(this::start)).forEach(o -> {
                Row p = userOrEmpty(o.s("PatientID"));
                daily.add(row("AppointInfoID", o.s("AppointInfoID"), "PatientID", o.s("PatientID"), "RealName", name(p),
                        "Sex", p.s("Sex"), "SchedulingDate", o.s("SchedulingDate"), "SchedulingTime", o.s("SchedulingTime"),
                        "Issue", o.s("Issue"), "ConHistory", o.s("ConHistory")));
            });
        }
        Row tip = todayTip();
        return ok(list(row(
                "Banner", numbered(bannersOn("Main"), (b, n) -> bannerRow(r, b, uid, n)),
                "DailyTip", list(row("DailyTipID", tip.s("DailyTipID"), "DailyScene", tip.s("DailyScene"),
                        "DailyContent", tip.s("DailyContent"), "DailyContentType", tip.s("DailyContentType"),
                        "MorningPicture", "", "MorningAnalysis", "")),
                "Counselor", numbered(sortedCounselors(), (c, n) -> counselorRow(r, c, n)),
                "Material", numbered(home, (m, n) -> materialRow(r, m, uid, n)),
                "MyDaily", daily)));
    }

    private Object itemInfo(Req r) {
        List<Row> its = items.stream().filter(i -> i.s("ItemCode").equals(r.p("ItemCode"))).collect(Collectors.toList());
        return ok(numbered(its, (i, n) -> itemRow(r, i, n)));
    }

    /** PostMaterial: ItemID is a tab's ItemID or a whole ItemCode (KDZX0005/7/8/10 are asked for by code). */
    private Object material(Req r) {
        String uid = r.p("UserID");
        return ok(page(numbered(materialsOf(r), (m, n) -> materialRow(r, m, uid, n)), r));
    }

    private Object musicPage(Req r) {
        String uid = r.p("UserID"), code = r.p("ItemCode").isEmpty() ? "KDZX0009" : r.p("ItemCode");
        List<Row> its = items.stream().filter(i -> i.s("ItemCode").equals(code)).collect(Collectors.toList());
        List<Row> mats = materials.stream().filter(m -> code.equals(itemCode(m))).sorted(byDesc("CreatedDate")).collect(Collectors.toList());
        return ok(list(row(
                "Banner", numbered(bannersOn(code), (b, n) -> bannerRow(r, b, uid, n)),
                "Item", numbered(its, (i, n) -> itemRow(r, i, n)),
                "Material", numbered(mats, (m, n) -> materialRow(r, m, uid, n)))));
    }

    private Object favorite(Req r, boolean add) {
        List<JsonObject> objs = r.objects();
        need(!objs.isEmpty(), 1, "缺少收藏内容");
        for (JsonObject o : objs) {
            String uid = str(o, "UserID"), oid = str(o, "ObjectID");
            needUser(uid);
            need(material(oid) != null || banner(oid) != null, 1, "内容不存在");
            favorites.removeIf(f -> f.s("UserID").equals(uid) && f.s("ObjectID").equals(oid));
            if (add) favorites.add(row("UserID", uid, "ObjectID", oid, "CreatedDate", now(), "Seq", ++seq));
        }
        return ok(null, add ? "收藏成功" : "已取消收藏");
    }

    private Object hits(Req r) {
        String oid = r.p("ObjectID");
        Row m = material(oid) != null ? material(oid) : banner(oid);
        need(m != null, 1, "内容不存在");
        m.put("HitsCount", "" + (toInt(m.s("HitsCount"), 0) + 1));
        return ok(null, "成功");
    }

    private Object myFavorites(Req r) {
        String uid = r.p("UserID");
        needUser(uid);
        List<Row> mine = favorites.stream().filter(f -> f.s("UserID").equals(uid))
                .sorted(Comparator.comparing((Row f) -> toInt(f.s("Seq"), 0)).reversed()).collect(Collectors.toList());
        List<Row> out = new ArrayList<>();
        for (Row f : mine) {
            int n = out.size() + 1;
            Row m = material(f.s("ObjectID")), b = banner(f.s("ObjectID"));
            if (m != null) out.add(materialRow(r, m, uid, n));
            else if (b != null) out.add(abs(r, row("OwnerShow_rowNum", "" + n, "HitsCount", b.s("HitsCount").isEmpty() ? "0" : b.s("HitsCount"),
                    "FavoriteStatus", "1", "ItemID", "", "ItemName", "", "InfoID", b.s("BannerID"), "InfoTitle", b.s("BannerTitle"),
                    "InfoType", bannerInfoType(b.s("BannerType")), "InfoCover", b.s("BannerImgURL"), "InfoOrigin", b.s("BannerLinkURL"),
                    "CreatedDate", f.s("CreatedDate"), "Remark", "", "MaterialAllRights", "", "LineNumber", "" + n,
                    "FavoriteCount", "" + favoriteCount(b.s("BannerID")))));
        }
        return ok(page(out, r));
    }

    private Object checkVersion(Req r) {
        Row v = seed.row("version");
        if (compareVersions(v.s("VersionNum"), r.p("CurrentVersion")) <= 0) return ok(list(), "当前已是最新版本");
        return ok(list(row("VersionNum", v.s("VersionNum"), "VersionURLUpdated", url(r, v.s("File")), "Remark", v.s("Remark"))), "发现新版本");
    }

    private Object agreement(Req r) {
        Row a = agreements.stream().filter(x -> x.s("AgreeType").equalsIgnoreCase(r.p("AgreeType"))).findFirst().orElse(null);
        need(a != null, 1, "协议类型不存在");
        return ok(list(abs(r, row("AgreeName", a.s("AgreeName"), "AgreeType", a.s("AgreeType"), "AgreeHtml", a.s("AgreeHtml")))));
    }

    private Object dictionary(Req r) {
        String type = r.p("DicTypCode");
        return ok(seed.row("dictionaries").rows(type).stream()
                .map(d -> row("DicTypCode", type, "DicKey", d.s("DicKey"), "DicValue", d.s("DicValue"))).collect(Collectors.toList()));
    }

    // ---- messages ----

    private Object messageList(Req r) {
        String uid = r.p("UserID");
        List<Row> mine = messages.stream().filter(m -> m.s("UserID").equals(uid))
                .sorted(byDesc("CreatedDate").thenComparing(Comparator.comparing((Row m) -> toInt(m.s("Seq"), 0)).reversed()))
                .collect(Collectors.toList());
        return ok(page(numbered(mine, (m, n) -> row("OwnerShow_rowNum", "" + n, "MessageID", m.s("MessageID"),
                "MessageNM", m.s("MessageNM"), "MessageType", m.s("MessageType"), "ForeignKey", m.s("ForeignKey"),
                "UserID", uid, "Status", m.s("Status"), "CreatedDate", m.s("CreatedDate"), "Remark", m.s("Remark"),
                "KeyID", m.s("ForeignKey"), "KeyURL", "", "ForeignKeyExist", m.s("ForeignKey").isEmpty() ? "0" : "1")), r));
    }

    private Object readMessage(Req r) {
        Row m = find(messages, "MessageID", r.p("MessageID"));
        need(m != null && (r.p("UserID").isEmpty() || m.s("UserID").equals(r.p("UserID"))), 1, "消息不存在");
        m.put("Status", "1");
        return ok(null, "已读");
    }

    private void addMessage(String uid, String title, String text, String type, String key, String created) {
        messages.add(row("MessageID", "MSG-" + (++seq), "UserID", uid, "MessageNM", title, "Remark", text,
                "MessageType", type, "ForeignKey", key, "Status", "0", "CreatedDate", created, "Seq", seq));
    }

    // ---- counsellors and schedules ----

    /** Highest OwnerShow_Order first, the one order the app asks for. */
    private Object counselors(Req r) {
        return ok(page(numbered(sortedCounselors(), (c, n) -> counselorRow(r, c, n)), r));
    }

    private Object bookableSlots(Req r) {
        Row d = user(r.p("UserID"));
        need(d != null && isCounselor(d), 1, "咨询师不存在");
        String patient = r.p("PatientID");
        LocalDateTime now = LocalDateTime.now();
        List<Row> open = slots.stream().filter(s -> s.s("UserID").equals(d.s("UserID")) && start(s).isAfter(now))
                .sorted(Comparator.comparing(this::start)).collect(Collectors.toList());
        return ok(numbered(open, (s, n) -> {
            boolean free = "0".equals(s.s("Status"));
            boolean mine = orders.stream().anyMatch(o -> o.s("SchedulingID").equals(s.s("SchedulingID")) && o.s("PatientID").equals(patient) && isActive(o));
            return row("OwnerShow_rowNum", "" + n, "SchedulingID", s.s("SchedulingID"), "SchedulingDate", s.s("SchedulingDate"),
                    "SchedulingTime", s.s("SchedulingTime"), "RemainNum", free ? "1" : "0", "MyNum", mine ? "1" : "0",
                    "IsCanAppoint", free ? "1" : "0", "Money", d.s("PriceStandard").isEmpty() ? "0" : d.s("PriceStandard"),
                    "ResidenceAddress", s.s("ConsultAddress"), "CounselingModeList", modeNames(s.s("Modes")));
        }));
    }

    private Object schedulingState(Req r) {
        Row u = needUser(r.p("UserID"));
        Set<String> days = new TreeSet<>();
        slots.stream().filter(s -> s.s("UserID").equals(u.s("UserID"))).forEach(s -> days.add(s.s("SchedulingDate")));
        return ok(days.stream().map(d -> row("SchedulingDate", d)).collect(Collectors.toList()));
    }

    private Object schedulingsByDate(Req r) {
        Row u = needUser(r.p("UserID"));
        String day = parseDay(r.p("Date"), "日期").format(DAY);
        return ok(slots.stream().filter(s -> s.s("UserID").equals(u.s("UserID")) && s.s("SchedulingDate").equals(day))
                .sorted(Comparator.comparing((Row s) -> s.s("StartTime")))
                .map(s -> row("SchedulingID", s.s("SchedulingID"), "SchedulingDate", day, "StartTime", s.s("StartTime"),
                        "FinishTime", s.s("FinishTime"), "SchedulingTime", s.s("SchedulingTime"), "Status", s.s("Status"),
                        "ConsultAddress", s.s("ConsultAddress"), "CounselingModeList", modeNames(s.s("Modes"))))
                .collect(Collectors.toList()));
    }

    private Object submitScheduling(Req r) {
        Row u = needUser(r.p("UserID"));
        need(isCounselor(u), 1, "只有咨询师可以发布排班");
        LocalDate from = parseDay(r.p("SchedulingDate"), "开始日期");
        LocalDate to = r.p("EndDate").isEmpty() ? from : parseDay(r.p("EndDate"), "结束日期");
        need(!from.isBefore(LocalDate.now()), 1, "开始日期不能早于今天");
        need(!to.isBefore(from), 1, "结束日期不能早于开始日期");
        need(ChronoUnit.DAYS.between(from, to) <= 62, 1, "排班跨度不能超过两个月");
        Set<Integer> weekdays = new HashSet<>();
        for (String d : split(r.p("Repeat"))) {
            need(d.matches("[0-6]"), 1, "重复日期不正确");
            weekdays.add(Integer.parseInt(d));
        }
        String modes = r.p("OrderStyle");
        need(!split(modes).isEmpty() && MODES.keySet().containsAll(split(modes)), 1, "请选择正确的咨询方式");
        List<String> times = new ArrayList<>();
        for (JsonElement e : r.array("SchedulingDateAndTime")) {
            times.add(e.isJsonObject() ? str(e.getAsJsonObject(), "SchedulingTime") : e.getAsString());
        }
        if (times.isEmpty() && !r.p("SchedulingTime").isEmpty()) times.add(r.p("SchedulingTime"));
        need(!times.isEmpty(), 1, "请选择咨询时间");
        int added = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (!weekdays.isEmpty() && !weekdays.contains(d.getDayOfWeek().getValue() % 7)) continue;
            for (String t : times) {
                LocalTime[] se = range(t);
                if (LocalDateTime.of(d, se[0]).isBefore(LocalDateTime.now()) || overlaps(u.s("UserID"), d, se)) continue;
                addSlot(u.s("UserID"), d, se, t, modes, r.p("OrderAddress"));
                added++;
            }
        }
        need(added > 0, 1, "所选时间内没有可新增的排班（时段已存在或已过去）");
        return ok(null, "发布排班成功，新增 " + added + " 个时段");
    }

    private Object deleteScheduling(Req r) {
        Row s = find(slots, "SchedulingID", r.p("SchedulingID"));
        need(s != null, 1, "排班不存在");
        need("0".equals(s.s("Status")), 2, "该时段已被预约，不能删除");
        slots.remove(s);
        return ok(null, "删除成功");
    }

    private Row addSlot(String uid, LocalDate day, LocalTime[] se, String text, String modes, String address) {
        Row s = row("SchedulingID", "SCH-" + (++seq), "UserID", uid, "SchedulingDate", day.format(DAY),
                "StartTime", se[0].format(DateTimeFormatter.ofPattern("HH:mm")), "FinishTime", se[1].format(DateTimeFormatter.ofPattern("HH:mm")),
                "SchedulingTime", text.replace(" ", ""), "Status", "0", "ConsultAddress", address, "Modes", modes);
        slots.add(s);
        return s;
    }

    private boolean overlaps(String uid, LocalDate day, LocalTime[] se) {
        return slots.stream().anyMatch(s -> s.s("UserID").equals(uid) && s.s("SchedulingDate").equals(day.format(DAY))
                && se[0].isBefore(LocalTime.parse(s.s("FinishTime"))) && LocalTime.parse(s.s("StartTime")).isBefore(se[1]));
    }

    // ---- consultation orders ----

    private Object submitConsult(Req r) {
        Row p = needUser(r.p("UserID"));
        Row s = find(slots, "SchedulingID", r.p("SchedulingID"));
        need(s != null, 1, "该时段不存在，请重新选择");
        Row d = user(s.s("UserID"));
        need(d != null, 1, "咨询师不存在");
        need(d != p, 1, "不能预约自己的时段");
        need(start(s).isAfter(LocalDateTime.now()), 1, "该时段已过期，请重新选择");
        need("0".equals(s.s("Status")), 2, "该时段已被预约，请选择其他时段");
        String mode = r.p("ConModeID").isEmpty() ? split(s.s("Modes")).get(0) : r.p("ConModeID");
        need(MODES.containsKey(mode), 1, "咨询方式不正确");
        Row o = newOrder(p, d, s, mode, new Row(r.params), LocalDateTime.now());
        addMessage(d.s("UserID"), "新的预约", name(p) + " 预约了 " + when(o) + " 的" + MODES.get(mode) + "，请及时处理。", "02", o.s("AppointInfoID"), now());
        addMessage(p.s("UserID"), "预约已提交", "您已预约 " + name(d) + " " + when(o) + " 的咨询，请等待咨询师接受。", "02", o.s("AppointInfoID"), now());
        return ok(list(row("AppointInfoID", o.s("AppointInfoID"))), "预约成功");
    }

    private Row newOrder(Row p, Row d, Row slot, String mode, Row f, LocalDateTime created) {
        String place = !f.s("Place").isEmpty() ? f.s("Place") : !slot.s("ConsultAddress").isEmpty() ? slot.s("ConsultAddress") : d.s("ResidenceAddress");
        Row o = row("AppointInfoID", UUID.randomUUID().toString(), "PatientID", p.s("UserID"), "DoctorID", d.s("UserID"),
                "SchedulingID", slot.s("SchedulingID"), "SchedulingDate", slot.s("SchedulingDate"), "SchedulingTime", slot.s("SchedulingTime"),
                "ConModeID", mode, "CreatedDate", created.format(STAMP), "State", "0", "Status", "0", "CancelState", "0",
                "IsComment", "0", "IsConsult", "0", "StatusReason", "", "ReasonID", "", "PDeleteFlag", "0", "UDeleteFlag", "0",
                "Mobile", f.s("PsyMobile").isEmpty() ? p.s("Mobile") : f.s("PsyMobile"), "ResidenceAddress", place,
                "CommentID", "", "CommentContent", "", "CommentScore", "", "FinishDate", "",
                "TerminalType", f.s("TerminalType").isEmpty() ? "APP" : f.s("TerminalType"));
        for (String k : new String[]{"Family", "Issue", "Purpose", "Somatization", "ConHistory", "PsyTest", "Remark",
                "EmergentPerson", "EmergentPersonMobile", "EmergentPersonRelationship"}) o.put(k, f.s(k));
        slot.put("Status", "1");
        orders.add(o);
        return o;
    }

    private Object orderList(Req r, boolean forDoctor) {
        String uid = r.p("UserID"), q = r.p("Query");
        needUser(uid);
        List<Row> mine = orders.stream().filter(o -> forDoctor
                        ? o.s("DoctorID").equals(uid) && !"1".equals(o.s("UDeleteFlag"))
                        : o.s("PatientID").equals(uid) && !"1".equals(o.s("PDeleteFlag")))
                .filter(o -> q.isEmpty() || q.equals("-1") || o.s("State").equals(q))
                .sorted(byDesc("CreatedDate")).collect(Collectors.toList());
        return ok(page(numbered(mine, (o, n) -> {
            Row other = userOrEmpty(o.s(forDoctor ? "PatientID" : "DoctorID")), d = userOrEmpty(o.s("DoctorID"));
            Row out = abs(r, row("OwnerShow_rowNum", "" + n, "AppointInfoID", o.s("AppointInfoID"), "RealName", name(other),
                    "Sex", other.s("Sex"), "HeadPhotoURL", other.s("HeadPhotoURL"), "ConsultingType", MODES.get(o.s("ConModeID")),
                    "SchedulingDateTime", when(o), "Status", o.s("Status"), "State", o.s("State"), "IsNeedPrice", "0",
                    "PriceStandard", d.s("PriceStandard"), "Fee", "0", "Cash_fee", "0"));
            for (String k : new String[]{"OrderState", "Out_trade_no", "Nonce_str", "prepay_id", "Prepay_id", "Sign",
                    "timestamp", "Timestamp", "MCHID", "invalidtime", "Invalidtime", "EndPayTime"}) out.put(k, null);
            for (String k : new String[]{"IsConsult", "IsComment", "CancelState", "StatusReason", "DoctorID", "PatientID", "CreatedDate"}) out.put(k, o.s(k));
            return out;
        }), r));
    }

    private Object orderDetail(Req r) {
        Row o = needOrder(r.p("AppointInfoID"));
        String uid = r.p("UserID");
        need(uid.isEmpty() || uid.equals(o.s("PatientID")) || uid.equals(o.s("DoctorID")), 1, "订单不存在");
        return ok(list(detailRow(r, o, uid.equals(o.s("DoctorID")))));
    }

    private Row detailRow(Req r, Row o, boolean forDoctor) {
        Row p = userOrEmpty(o.s("PatientID")), d = userOrEmpty(o.s("DoctorID")), other = forDoctor ? p : d;
        Row out = abs(r, row("AppointInfoID", o.s("AppointInfoID"), "RealName", name(other), "Sex", other.s("Sex"),
                "HeadPhotoURL", other.s("HeadPhotoURL"), "ConsultingType", MODES.get(o.s("ConModeID")), "SchedulingDateTime", when(o),
                "CreatedDate", o.s("CreatedDate"), "PatientName", name(p)));
        for (String k : new String[]{"Mobile", "Family", "Issue", "Purpose", "Somatization", "ConHistory", "PsyTest", "ReasonID",
                "StatusReason", "PDeleteFlag", "UDeleteFlag", "EmergentPerson", "EmergentPersonMobile", "EmergentPersonRelationship",
                "Remark", "TerminalType", "Status"}) out.put(k, o.s(k));
        out.put("Fee", "0");
        out.put("Cash_fee", "0");
        out.put("PriceStandard", d.s("PriceStandard"));
        out.put("State", o.s("State"));
        out.put("IsNeedPrice", "0");
        for (String k : new String[]{"OrderState", "Out_trade_no", "Nonce_str", "prepay_id", "Sign", "timestamp", "MCHID",
                "invalidtime", "EndPayTime"}) out.put(k, null);
        for (String k : new String[]{"IsConsult", "IsComment", "CancelState", "CommentID", "CommentContent", "CommentScore",
                "DoctorID", "PatientID"}) out.put(k, o.s(k));
        out.put("DoctorMobile", d.s("Mobile"));
        out.put("ResidenceAddress", o.s("ResidenceAddress"));
        out.put("PaymentDate", null);
        out.put("FinishDate", o.s("FinishDate").isEmpty() ? null : o.s("FinishDate"));
        return out;
    }

    private Object appointDetail(Req r) {
        Row o = needOrder(r.p("AppointInfoID")), p = userOrEmpty(o.s("PatientID"));
        String age = "";
        try {
            age = "" + Period.between(LocalDate.parse(p.s("BirthDate"), DAY), LocalDate.now()).getYears();
        } catch (RuntimeException ignored) {
            // no birth date on file
        }
        return ok(list(row(
                "UserInfo", list(row("PatientID", p.s("UserID"), "PatientName", name(p), "PatientSex", p.s("Sex"),
                        "PatientAge", age, "PatientMarriageStateValue", p.s("MarriageStateValue"))),
                "AppointInfo", list(row("AppointInfoID", o.s("AppointInfoID"), "SchedulingDate", o.s("SchedulingDate"),
                        "SchedulingTime", o.s("SchedulingTime"), "ConsultingType", MODES.get(o.s("ConModeID")), "Mobile", o.s("Mobile"),
                        "Issue", o.s("Issue"), "Purpose", o.s("Purpose"), "ConHistory", o.s("ConHistory"),
                        "StatusReason", o.s("StatusReason"), "ResidenceAddress", o.s("ResidenceAddress"))),
                "EmergentInfo", list(row("EmergentPerson", o.s("EmergentPerson"), "EmergentPersonMobile", o.s("EmergentPersonMobile"),
                        "EmergentPersonRelationship", o.s("EmergentPersonRelationship"))))));
    }

    /** Status "1" counsellor accepts, "2" client cancels, "3" counsellor cancels. */
    private Object modifyOrder(Req r) {
        Row o = needOrder(r.p("AppointInfoID"));
        String status = r.p("Status");
        switch (status) {
            case "1":
                need("0".equals(o.s("State")), 2, "该订单当前不能接受");
                o.put("State", "1");
                o.put("Status", "1");
                addMessage(o.s("PatientID"), "预约已接受", name(userOrEmpty(o.s("DoctorID"))) + " 已接受您 " + when(o) + " 的预约，请准时到达。", "02", o.s("AppointInfoID"), now());
                return ok(null, "已接受预约");
            case "2":
            case "3":
                need(isActive(o), 2, "该订单当前不能取消");
                cancel(o, "2".equals(status) ? "2" : "1", r.p("StatusReason"));
                String to = "2".equals(status) ? o.s("DoctorID") : o.s("PatientID");
                addMessage(to, "预约已取消", ("2".equals(status) ? "来访者" : "咨询师") + "取消了 " + when(o) + " 的预约。", "02", o.s("AppointInfoID"), now());
                return ok(null, "已取消预约");
            default:
                throw new Fail(1, "未知的订单状态: " + status);
        }
    }

    private Object deleteOrders(Req r) {
        List<JsonObject> objs = r.objects();
        need(!objs.isEmpty(), 1, "缺少订单");
        for (JsonObject x : objs) {
            Row o = needOrder(str(x, "AppointInfoID"));
            need(!isActive(o), 2, "进行中的订单不能删除，请先取消");
            String uid = str(x, "UserID").isEmpty() ? r.p("UserID") : str(x, "UserID");
            if (!uid.equals(o.s("DoctorID"))) o.put("PDeleteFlag", "1");
            if (!uid.equals(o.s("PatientID"))) o.put("UDeleteFlag", "1");
        }
        return ok(null, "删除成功");
    }

    private Object comment(Req r) {
        Row o = needOrder(r.p("ObjectID"));
        need(r.p("UserID").isEmpty() || r.p("UserID").equals(o.s("PatientID")), 1, "只能评价自己的订单");
        need("2".equals(o.s("State")), 2, "咨询完成后才能评价");
        need("0".equals(o.s("IsComment")), 2, "该订单已评价");
        int score = toInt(r.p("CommentScore"), 0);
        need(score >= 1 && score <= 5, 1, "请选择 1-5 星评分");
        o.put("IsComment", "1");
        o.put("CommentID", "CMT-" + (++seq));
        o.put("CommentScore", "" + score);
        o.put("CommentContent", r.p("CommentContent"));
        return ok(list(detailRow(r, o, false)), "评价成功");
    }

    private void cancel(Row o, String cancelState, String reason) {
        o.put("State", "3");
        o.put("Status", "2".equals(cancelState) ? "2" : "3");
        o.put("CancelState", cancelState);
        o.put("StatusReason", reason);
        Row s = find(slots, "SchedulingID", o.s("SchedulingID"));
        if (s != null) s.put("Status", "0");
    }

    /** Time moves orders on: unaccepted ones lapse when their slot starts, accepted ones complete when it ends. */
    private void tick() {
        LocalDateTime now = LocalDateTime.now();
        for (Row o : orders) {
            if ("0".equals(o.s("State")) && now.isAfter(start(o))) {
                o.put("State", "3");
                o.put("CancelState", "3");
                o.put("StatusReason", "咨询师未在预约开始前接受");
            } else if ("1".equals(o.s("State")) && now.isAfter(end(o))) {
                o.put("State", "2");
                o.put("Status", "4");
                o.put("IsConsult", "1");
                o.put("FinishDate", end(o).format(STAMP));
            }
        }
    }

    // ---- rows ----

    private Row materialRow(Req r, Row m, String uid, int n) {
        String id = m.s("InfoID");
        Row it = find(items, "ItemID", m.s("ItemID"));
        return abs(r, row("OwnerShow_rowNum", "" + n, "HitsCount", m.s("HitsCount"), "FavoriteStatus", favoriteStatus(uid, id),
                "ItemID", m.s("ItemID"), "ItemName", it == null ? "" : it.s("ItemName"), "InfoID", id, "InfoTitle", m.s("InfoTitle"),
                "InfoType", m.s("InfoType"), "InfoCover", m.s("InfoCover"), "InfoOrigin", m.s("InfoOrigin"),
                "CreatedDate", m.s("CreatedDate"), "Remark", m.s("Remark"), "MaterialAllRights", m.s("MaterialAllRights"),
                "LineNumber", "" + n, "FavoriteCount", "" + favoriteCount(id)));
    }

    private Row itemRow(Req r, Row i, int n) {
        return abs(r, row("OwnerShow_rowNum", "" + n, "ItemID", i.s("ItemID"), "ItemName", i.s("ItemName"),
                "ItemPicture", i.s("ItemPicture"), "ItemRemark", i.s("ItemRemark"), "ClassState", "0", "ClassNoReadCount", "0"));
    }

    private Row bannerRow(Req r, Row b, String uid, int n) {
        return abs(r, row("OwnerShow_rowNum", "" + n, "BannerID", b.s("BannerID"), "BannerTitle", b.s("BannerTitle"),
                "Http", r.base, "BannerImgURL", b.s("BannerImgURL"), "BannerLinkURL", b.s("BannerLinkURL"),
                "BannerType", b.s("BannerType"), "BannerFavoriteStatus", favoriteStatus(uid, b.s("BannerID"))));
    }

    private Row counselorRow(Req r, Row c, int n) {
        String count = "" + (toInt(c.s("ConsultNum"), 0) + orders.stream().filter(o -> o.s("DoctorID").equals(c.s("UserID")) && "2".equals(o.s("State"))).count());
        return abs(r, row("OwnerShow_rowNum", "" + n, "UserID", c.s("UserID"), "RealName", name(c), "Sex", c.s("Sex"),
                "HeadPhotoURL", c.s("HeadPhotoURL"), "Degree", c.s("Degree"), "PsyVocaQualification", c.s("PsyVocaQualification"),
                "Skill", c.s("Skill"), "WorkLevel", count, "Profession", c.s("Profession"), "SelfIntroduction", c.s("SelfIntroduction"),
                "ConsultNum", count, "CommentScore", commentScore(c), "YearsOfWorking", c.s("YearsOfWorking"),
                "PriceStandard", c.s("PriceStandard"), "ResidenceAddress", c.s("ResidenceAddress")));
    }

    /** Out of 10: the seed score averaged with every rating (1-5 stars, doubled). */
    private String commentScore(Row c) {
        List<Double> scores = new ArrayList<>();
        if (!c.s("CommentScore").isEmpty()) scores.add(Double.parseDouble(c.s("CommentScore")));
        orders.stream().filter(o -> o.s("DoctorID").equals(c.s("UserID")) && "1".equals(o.s("IsComment")))
                .forEach(o -> scores.add(2.0 * toInt(o.s("CommentScore"), 5)));
        return scores.isEmpty() ? "10.0" : String.format(Locale.ROOT, "%.1f", scores.stream().mapToDouble(Double::doubleValue).average().orElse(10));
    }

    private Row deptRow(Row d) {
        Set<String> ids = new HashSet<>();
        collectIds(d, ids);
        long cur = users.stream().filter(u -> ids.contains(u.s("DeptID"))).count();
        List<Row> children = d.rows("Children").stream().map(this::deptRow).collect(Collectors.toList());
        return row("DeptID", d.s("DeptID"), "DeptCode", d.s("DeptCode"), "DeptName", d.s("DeptName"), "RegisterNumber", d.s("RegisterNumber"),
                "CurNumber", "" + cur, "State", d.s("State"), "IsFull", cur >= toInt(d.s("RegisterNumber"), Integer.MAX_VALUE) ? "1" : "0",
                "Children", children);
    }

    private String encryptedUser(Req r, Row u) {
        Row out = new Row();
        for (String f : USER_FIELDS) out.put(f, u.s(f));
        return AESCrypt.encrypt(gson.toJson(list(abs(r, out))));
    }

    /** Fills the fields that follow from others: marriage text, department and organisation names, push tags. */
    private void derive(Row u) {
        u.put("MarriageStateValue", MARRIAGE.getOrDefault(u.s("MarriageState"), u.s("MarriageState")));
        Row dept = dept(u.s("DeptID")), root = dept;
        while (root != null && parent(root) != null) root = parent(root);
        u.put("DeptName", dept == null ? "" : dept.s("DeptName"));
        u.put("Org", root == null ? "" : root.s("DeptID"));
        u.put("OrgCode", root == null ? "" : root.s("DeptCode"));
        u.put("OrgName", root == null ? "" : root.s("DeptName"));
        u.put("JPTags", u.s("UserType"));
        if (!u.containsKey("AppCheckState")) u.put("AppCheckState", isCounselor(u) ? "1" : "");
    }

    // ---- lookups ----

    private Row user(String id) { return id.isEmpty() ? null : find(users, "UserID", id); }
    private Row needUser(String id) { Row u = user(id); need(u != null, 10, "用户不存在，请重新登录"); return u; }
    private Row userOrEmpty(String id) { Row u = user(id); return u != null ? u : row("RealName", "已注销用户"); }

    private Row account(String acc) {
        for (Row u : users) if (!acc.isEmpty() && (u.s("Account").equals(acc) || u.s("Mobile").equals(acc))) return u;
        return null;
    }

    private Row needOrder(String id) { Row o = find(orders, "AppointInfoID", id); need(o != null, 1, "订单不存在"); return o; }
    private Row material(String id) { return find(materials, "InfoID", id); }
    private Row banner(String id) { return find(banners, "BannerID", id); }
    private String itemCode(Row m) { Row it = find(items, "ItemID", m.s("ItemID")); return it == null ? "" : it.s("ItemCode"); }

    /** Newest first, the one order the app asks for (OrderParam CreatedDate, Order Desc). */
    private List<Row> materialsOf(Req r) {
        String id = r.p("ItemID");
        return materials.stream().filter(m -> id.isEmpty() || m.s("ItemID").equals(id) || itemCode(m).equals(id))
                .sorted(byDesc("CreatedDate")).collect(Collectors.toList());
    }

    private List<Row> bannersOn(String page) {
        return banners.stream().filter(b -> b.s("Page").equals(page)).collect(Collectors.toList());
    }

    private List<Row> sortedCounselors() {
        return users.stream().filter(Api::isCounselor)
                .sorted(Comparator.comparing((Row c) -> toInt(c.s("OwnerShow_Order"), 0)).reversed()).collect(Collectors.toList());
    }

    private Row dept(String codeOrId) {
        return codeOrId.isEmpty() ? null : findDept(depts, d -> d.s("DeptID").equals(codeOrId) || d.s("DeptCode").equals(codeOrId));
    }

    private Row parent(Row child) { return findDept(depts, d -> d.rows("Children").contains(child)); }

    private static Row findDept(List<Row> level, Predicate<Row> p) {
        for (Row d : level) {
            if (p.test(d)) return d;
            Row hit = findDept(d.rows("Children"), p);
            if (hit != null) return hit;
        }
        return null;
    }

    private static void collectIds(Row d, Set<String> ids) {
        ids.add(d.s("DeptID"));
        d.rows("Children").forEach(c -> collectIds(c, ids));
    }

    private Row todayTip() { return tips.get(LocalDate.now().getDayOfYear() % tips.size()); }

    private String favoriteStatus(String uid, String oid) {
        return favorites.stream().anyMatch(f -> f.s("UserID").equals(uid) && f.s("ObjectID").equals(oid)) ? "1" : "0";
    }

    private long favoriteCount(String oid) { return favorites.stream().filter(f -> f.s("ObjectID").equals(oid)).count(); }
    private static boolean isCounselor(Row u) { return u.s("UserType").startsWith("RegUT02"); }
    private static boolean isActive(Row o) { return "0".equals(o.s("State")) || "1".equals(o.s("State")); }

    private static String name(Row u) {
        return !u.s("RealName").isEmpty() ? u.s("RealName") : !u.s("VirtualName").isEmpty() ? u.s("VirtualName") : u.s("Account");
    }

    private static String when(Row slotOrOrder) { return slotOrOrder.s("SchedulingDate") + " " + slotOrOrder.s("SchedulingTime"); }

    private LocalDateTime start(Row slotOrOrder) {
        return LocalDateTime.of(LocalDate.parse(slotOrOrder.s("SchedulingDate"), DAY), range(slotOrOrder.s("SchedulingTime"))[0]);
    }

    private LocalDateTime end(Row slotOrOrder) {
        return LocalDateTime.of(LocalDate.parse(slotOrOrder.s("SchedulingDate"), DAY), range(slotOrOrder.s("SchedulingTime"))[1]);
    }

    private static String modeNames(String codes) {
        return split(codes).stream().map(c -> MODES.getOrDefault(c, c)).collect(Collectors.joining(","));
    }

    private static String bannerInfoType(String bannerType) {
        return "09".equals(bannerType) ? "02" : "11".equals(bannerType) ? "04" : "0001";
    }

    // ---- small helpers ----

    /** Thrown by handlers: answered as {"Code": code, "Message": message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    /** One JSON object, keys kept in order. */
    static final class Row extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        Row() { }
        Row(Map<String, String> m) { putAll(m); }
        String s(String key) { Object v = get(key); return v == null ? "" : v.toString(); }
        Row row(String key) { Object v = get(key); return v instanceof Row ? (Row) v : new Row(); }

        @SuppressWarnings("unchecked")
        List<Row> rows(String key) {
            Object v = get(key);
            if (!(v instanceof List)) put(key, v = new ArrayList<Row>());
            return (List<Row>) v;
        }
    }

    static void need(boolean ok, int code, String message) { if (!ok) throw new Fail(code, message); }

    static Row row(Object... kv) {
        Row r = new Row();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Row ok(Object data) { return ok(data, "成功"); }
    static Row ok(Object data, String message) { return row("Code", 0, "Message", message, "Data", data); }
    static List<Object> list(Object... xs) { return new ArrayList<>(Arrays.asList(xs)); }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Object conv(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(conv(x)));
            return l;
        }
        Row r = new Row();
        e.getAsJsonObject().entrySet().forEach(en -> r.put(en.getKey(), conv(en.getValue())));
        return r;
    }

    private static Row find(List<Row> rows, String key, String value) {
        for (Row r : rows) if (r.s(key).equals(value)) return r;
        return null;
    }

    private static String str(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString().trim();
        }
        return "";
    }

    private static void putIfGiven(Row u, String key, String value) { if (!value.isEmpty()) u.put(key, value); }

    /** Links are absolute URLs built from the request's Host. */
    private static Row abs(Req r, Row row) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (URL_FIELDS.contains(e.getKey()) && e.getValue() instanceof String) e.setValue(url(r, (String) e.getValue()));
        }
        return row;
    }

    private static String url(Req r, String v) {
        if (v.isEmpty() || v.matches("(?i)[a-z][a-z0-9+.-]*:.*")) return v;
        return r.base + v.replaceFirst("^/+", "");
    }

    /** The password as typed: PWD fields arrive plain (register, change) or AES-encrypted (login). */
    private static String plain(String v) { return decrypt(v, v); }

    private static String decrypt(String v, String orElse) {
        try {
            return AESCrypt.decrypt(v);
        } catch (RuntimeException e) {
            return orElse;
        }
    }

    private static <T> List<Row> numbered(List<T> xs, BiFunction<T, Integer, Row> f) {
        List<Row> out = new ArrayList<>();
        for (int i = 0; i < xs.size(); i++) out.add(f.apply(xs.get(i), i + 1));
        return out;
    }

    /** PageIndex counts from 0; PageCount defaults to 10. */
    private static <T> List<T> page(List<T> all, Req r) {
        int size = Math.min(100, Math.max(1, toInt(r.p("PageCount"), 10))), index = Math.max(0, toInt(r.p("PageIndex"), 0));
        int from = (int) Math.min(all.size(), (long) index * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Comparator<Row> byDesc(String key) { return Comparator.comparing((Row x) -> x.s(key)).reversed(); }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static List<String> split(String csv) {
        return Arrays.stream(csv.split("[,，]")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    private static LocalDate parseDay(String s, String what) {
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DAY);
        } catch (RuntimeException e) {
            throw new Fail(1, what + "格式不正确（yyyy-MM-dd）");
        }
    }

    /** "09:00-10:00" as start and end. */
    static LocalTime[] range(String text) {
        String[] parts = text.replace(" ", "").split("[-~～—]");
        try {
            LocalTime[] se = {LocalTime.parse(parts[0], HM), LocalTime.parse(parts[1], HM)};
            need(se[0].isBefore(se[1]), 1, "结束时间需晚于开始时间");
            return se;
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw new Fail(1, "时间段格式不正确（HH:mm-HH:mm）: " + text);
        }
    }

    private static String now() { return LocalDateTime.now().format(STAMP); }

    private static int compareVersions(String a, String b) {
        List<Integer> x = numbers(a), y = numbers(b);
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            int c = Integer.compare(i < x.size() ? x.get(i) : 0, i < y.size() ? y.get(i) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static List<Integer> numbers(String v) {
        List<Integer> out = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(v);
        while (m.find()) out.add(toInt(m.group(), 0));
        return out;
    }
}
