/*
 * Stand-in for the app's server, which can't be had here: the state it keeps (users, sessions,
 * SMS codes, lessons with their score pictures and after-class sheets, score books, files, logs),
 * read at start from seed.json. Lesson times in the seed are minutes from server start; a lesson
 * that starts within the hour stays on the start day (Shanghai time), so that it is today's lesson
 * whatever the hour.
 */
package taldator.stubserver;

import taldator.stubserver.StubServer.Upload;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final class User {
        int id;
        String phone;
        String password = "";
        String nick = "";
        String role = "student";
        String avatar = "";
        String birthday = "";
        String sex = "0";
        String age = "";
        String im_accid;
        String im_token;
        /** Has bought lessons: the student home shows the lesson list instead of the trial lesson. */
        boolean vip;

        boolean teacher() {
            return "teacher".equals(role);
        }
    }

    static final class Tune {
        int id;
        String name;
        /** Seed: one title per page; each gets a generated picture. */
        List<String> pages = new ArrayList<>();
        transient List<String> files = new ArrayList<>();
    }

    static final class Book {
        int id;
        String name;
        String author = "";
        List<Tune> tunes = new ArrayList<>();
    }

    /** A score picture put on a lesson, from a book's tune or a photo; its own id so that one can be removed. */
    record Pic(int id, String file, String book, String tune) {
        Pic(int id, String file) {
            this(id, file, "", "");
        }
    }

    record Audio(String file, int secs) {
    }

    /** The after-class sheet (课后单) a teacher writes for a lesson. */
    static final class Sheet {
        int all_score;
        int performance_score;
        int accuracy_score;
        int rhythm_score;
        int fluent_score;
        String teacher_comment = "";
        List<String> pages = new ArrayList<>();
        transient List<String> pics = new ArrayList<>();
        transient List<Audio> audios = new ArrayList<>();
        transient long time;
    }

    static final class Lesson {
        int id;
        int student;
        int teacher;
        int start_in_minutes;
        int minutes = 30;
        /** A trial (guide) lesson. */
        boolean guide;
        String name = "钢琴陪练课";
        String content = "";
        /** Seed: the tunes whose pages the lesson starts with. */
        List<Integer> tunes = new ArrayList<>();
        /** 0: the classroom over NetEase; any other value: over Agora. */
        int audio_channel;
        Sheet sheet;
        transient long start;
        transient List<Pic> pics = new ArrayList<>();

        long end() {
            return start + minutes * 60_000L;
        }

        boolean has(User u) {
            return (u.teacher() ? teacher : student) == u.id;
        }
    }

    static final class Version {
        int version;
        int ver_force_version;
        String ver_name;
        String ver_desc;
        String ver_channel;
        String ver_path;
    }

    static final class KnownUs {
        String video_title;
        int video_longtime;
        String video_url;
        transient String poster;
    }

    private static final class Seed {
        int heartbeat_longtime;
        Map<String, String> contact;
        Version version;
        Map<String, String> pages;
        List<String> banners;
        KnownUs known_us;
        List<User> users;
        List<Book> books;
        List<Lesson> lessons;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final int heartbeatLongtime;
    final Map<String, String> contact;
    final Version version;
    final Map<String, String> pages;
    final List<String> bannerFiles = new ArrayList<>();
    final KnownUs knownUs;
    final List<User> users;
    final List<Book> books;
    final List<Lesson> lessons;
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    /** Phones whose SMS code was checked by editpwdbysmscode, so editpwdbysms may follow without one. */
    final Set<String> smsChecked = new HashSet<>();
    final Map<String, Upload> files = new HashMap<>();
    final List<Map<String, String>> logs = new ArrayList<>();
    final List<String> advices = new ArrayList<>();
    /** User id to the lesson whose score pictures the user listed last (sortpic refers to it). */
    final Map<Integer, Integer> listedLesson = new HashMap<>();
    private int nextId = 10_000;

    Store(Path seedFile) throws IOException {
        Seed seed = StubServer.GSON.fromJson(Files.readString(seedFile), Seed.class);
        heartbeatLongtime = seed.heartbeat_longtime;
        contact = seed.contact;
        version = seed.version;
        pages = seed.pages;
        knownUs = seed.known_us;
        knownUs.poster = placeholder(knownUs.video_title);
        users = seed.users;
        books = seed.books;
        lessons = seed.lessons;
        for (String banner : seed.banners) {
            bannerFiles.add(placeholder(banner));
        }
        for (Book book : books) {
            for (Tune tune : book.tunes) {
                tune.pages.forEach(page -> tune.files.add(placeholder(tune.name + page)));
            }
        }
        long now = System.currentTimeMillis();
        long lastMinute = Instant.ofEpochMilli(now).atZone(Routes.ZONE.toZoneId()).toLocalDate().plusDays(1)
                .atStartOfDay(Routes.ZONE.toZoneId()).toInstant().toEpochMilli() - 60_000L;
        for (Lesson lesson : lessons) {
            lesson.start = now + lesson.start_in_minutes * 60_000L;
            if (lesson.start_in_minutes >= 0 && lesson.start_in_minutes < 60) {
                lesson.start = Math.min(lesson.start, Math.max(now, lastMinute));
            }
            for (int tuneId : lesson.tunes) {
                addTune(lesson, tune(tuneId));
            }
            if (lesson.sheet != null) {
                lesson.sheet.time = lesson.end();
                lesson.sheet.pages.forEach(page -> lesson.sheet.pics.add(placeholder(page)));
            }
        }
    }

    int nextId() {
        return nextId++;
    }

    static String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    String issueSms(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        sms.put(phone, code);
        smsChecked.remove(phone);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    String newSession(User user) {
        String sid = randomHex(26);
        sessions.put(sid, user.id);
        return sid;
    }

    User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    User userByPhone(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    User addStudent(String phone, String nick, String age) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.nick = nick;
        u.age = age;
        u.im_accid = "stu" + u.id;
        u.im_token = randomHex(32);
        users.add(u);
        return u;
    }

    Lesson lesson(int id) {
        return lessons.stream().filter(l -> l.id == id).findFirst().orElse(null);
    }

    /** The user's lessons (as student or teacher), earliest first. */
    List<Lesson> lessonsOf(User u) {
        return lessons.stream().filter(l -> l.has(u)).sorted(Comparator.comparingLong(l -> l.start)).toList();
    }

    Lesson addLesson(User student, User teacher, long start, int minutes, boolean guide) {
        Lesson l = new Lesson();
        l.id = nextId();
        l.student = student.id;
        l.teacher = teacher.id;
        l.start = start;
        l.minutes = minutes;
        l.guide = guide;
        lessons.add(l);
        return l;
    }

    Tune tune(int id) {
        return books.stream().flatMap(b -> b.tunes.stream()).filter(t -> t.id == id).findFirst().orElse(null);
    }

    void addTune(Lesson lesson, Tune tune) {
        String book = books.stream().filter(b -> b.tunes.contains(tune)).findFirst().map(b -> b.name).orElse("");
        tune.files.forEach(file -> lesson.pics.add(new Pic(nextId(), file, book, tune.name)));
    }

    /** Keeps a file and returns its name under /files/. */
    String save(Upload upload) {
        String name = upload.filename();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String key = "f" + nextId() + (ext.matches("\\.[A-Za-z0-9]{1,5}") ? ext : "");
        files.put(key, upload);
        return key;
    }

    /** A generated score-like picture (staves and notes drawn from the title) for seeded pictures. */
    private String placeholder(String title) {
        BufferedImage image = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 480, 640);
        g.setColor(Color.BLACK);
        int seed = title.hashCode();
        for (int staff = 0; staff < 6; staff++) {
            int top = 60 + staff * 95;
            for (int line = 0; line < 5; line++) {
                g.drawLine(30, top + line * 10, 450, top + line * 10);
            }
            for (int note = 0; note < 10; note++) {
                int step = Math.floorMod(seed >> ((staff + note) % 24), 9);
                g.fillOval(50 + note * 40, top + 40 - step * 5 - 4, 10, 8);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return save(new Upload("", "page.png", "image/png", out.toByteArray()));
    }
}
