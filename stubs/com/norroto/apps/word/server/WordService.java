// Stand-in for the game's server: what the real one keeps and answers for each operation the
// client sends, held in memory. WordServer carries the requests to it. The puzzles of matches come
// from the game's own titled puzzles.
package com.norroto.apps.word.server;

import com.norroto.apps.word.Puzzler;
import com.norroto.apps.word.my.Misc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WordService {
    static final String VERSIONS = "12//12";
    static final int APP_VERSION = 4321;
    static final int APP_ID = 1234;
    static final String RANDOM_OPPONENT = "ran_dom";
    static final long HOLD_MILLIS = 30000;
    static final long MATCH_TTL_MILLIS = 48L * 3600 * 1000;
    public static final String AD_NAME = "house.png";
    static final String AD_CLICK = "https://play.google.com/store/apps/details?id=com.norroto.apps.word";
    static final int AD_TIMEOUT_SECONDS = 60;
    static final int[] BET_DIAMONDS = {10, 100, 25, 50};

    public static class User {
        public int id;
        public String name, confirm, token, platformId;
        public int point, diamond, achPoint, hint, puzzle, onlineWin, onlinePlay, questionPuzzle;
        public int[] ach = new int[3];
        public boolean nameChanged;
        /** One-shot deliveries for the next sync: "message//count" and "key//message". */
        public String gift, discount;
    }

    /** A friend match: each side plays its three puzzles when it suits him. */
    static class Remote {
        int id, bet;
        User owner, invitee;
        String[] puzzles;
        long created;
        boolean accepted, rejected, ownerCleared, inviteeCleared;
        /** Finishing times in ms, -1 while unplayed. A forfeit finishes a side as the loser. */
        long ownerTime = -1, inviteeTime = -1;
        boolean ownerForfeit, inviteeForfeit;
    }

    /** A live match of two players paired by 2400: the first to report wins. */
    static class Instant {
        String[] names;
        String firstName;
        long firstAt;
    }

    /** A held 2400 request, answered when a partner comes or the hold ends. */
    static class Waiter {
        User user;
        String wanted;
        int bet;
        String reply;
    }

    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<Integer, Remote> remotes = new LinkedHashMap<Integer, Remote>();
    private final Map<Integer, Instant> instants = new LinkedHashMap<Integer, Instant>();
    private final List<Waiter> waiters = new ArrayList<Waiter>();
    public final List<String> logs = new ArrayList<String>();
    public int adShows, adClicks;
    private int nextUser = 1, nextMatch = 1;
    private final Random random = new Random();

    /** The reply to one request for /word/word.aspx, /ad/ad.aspx or /percentage.txt. */
    public String answer(String path, Map<String, String> p) throws InterruptedException {
        if (path.equals("/percentage.txt")) return "OK;0;0";
        if (path.equals("/ad/ad.aspx")) return ad(p);
        if (!p.containsKey("p1")) return log(p.get("logto"), p.get("log"));
        int op = id(p, "p1");
        if (op == 2400) return pair(p);
        synchronized (this) {
            switch (op) {
                case 1000: return card(id(p, "p2"));
                case 1100: return topList(p, true);
                case 1200: return topList(p, false);
                case 1300: return create(p);
                case 1400: return submit(id(p, "p2"), id(p, "p3"), id(p, "p4"));
                case 1500: return sync(p);
                case 1600: return clear(id(p, "p2"), p.get("p3"));
                case 1700: return accept(id(p, "p2"), id(p, "p3"));
                case 1800: return forfeit(id(p, "p2"), id(p, "p3"));
                case 1900: return reject(id(p, "p2"), id(p, "p3"));
                case 2000: return push(id(p, "p2"), p.get("p3"), p.get("p4"));
                case 2100: return finishInstant(p.get("p2"), id(p, "p3"));
                case 2200: return lookUp(p.get("p2"));
                case 2300: return register(p.get("p2"), id(p, "p3"));
                case 2500: return registerRandom(id(p, "p3"));
                case 2600: return rename(id(p, "p2"), p.get("p4"));
                default: return "NO";
            }
        }
    }

    static int id(Map<String, String> p, String key) {
        return p.get(key) == null ? -1 : Misc.DecodeID(p.get(key));
    }

    public synchronized User user(String name) {
        for (User user : users.values()) if (user.name.equals(name)) return user;
        return null;
    }

    /** Holds a gift of hints for a player's next sync. */
    public synchronized boolean giveGift(String name, int count, String message) {
        User user = user(name);
        if (user != null) user.gift = message + "//" + count;
        return user != null;
    }

    /** Holds a 24-hour discount on 200 hints, under a key, for a player's next sync. */
    public synchronized boolean giveDiscount(String name, String key, String message) {
        User user = user(name);
        if (user != null) user.discount = key + "//" + message;
        return user != null;
    }

    private synchronized String log(String channel, String text) {
        logs.add(channel + ": " + text);
        return "OK";
    }

    /** A name fits the client's records: no separator of theirs, 3 to 20 characters. */
    private static boolean usable(String name) {
        return name != null && name.trim().length() >= 3 && name.length() <= 20 && !name.contains(";")
                && !name.contains("//") && !name.contains("<>");
    }

    private User newUser(String name) {
        User user = new User();
        user.id = nextUser++;
        user.name = name;
        user.confirm = Misc.generateRandomString(10);
        users.put(user.id, user);
        return user;
    }

    private String register(String name, int appVersion) {
        if (appVersion != APP_VERSION) return "OK;;;-3;;;ABC";
        if (!usable(name) || user(name) != null) return "OK;;;-3;;;TAKEN";
        User user = newUser(name);
        return "OK;;;" + user.id + ";;;" + user.confirm;
    }

    private String registerRandom(int appVersion) {
        if (appVersion != APP_VERSION) return "OK;;;-3;;;ABC;;;x";
        String name;
        do name = "oyuncu" + (1000 + random.nextInt(9000)); while (user(name) != null);
        User user = newUser(name);
        return "OK;;;" + user.id + ";;;" + user.name + ";;;" + user.confirm;
    }

    private String lookUp(String name) {
        User user = user(name);
        return "OK;;;" + (user == null ? -1 : user.id);
    }

    private String rename(int id, String newName) {
        User user = users.get(id);
        if (user == null) return "NO";
        if (user.nameChanged) return "OK;;;ONCE;;;x";
        if (!usable(newName) || user(newName) != null) return "OK;;;NO;;;x";
        user.name = newName;
        user.nameChanged = true;
        return "OK;;;OK;;;x";
    }

    private String card(int id) {
        User u = users.get(id);
        if (u == null) return "NO";
        return join(";;;", "OK", u.name, u.point, u.achPoint, u.diamond, u.hint, u.onlinePlay, u.onlineWin,
                u.puzzle, 0, u.questionPuzzle);
    }

    private String push(int id, String token, String platformId) {
        User user = users.get(id);
        if (user == null || token == null) return "NO";
        user.token = token;
        user.platformId = platformId;
        return "OK";
    }

    private String topList(Map<String, String> p, final boolean byPoint) {
        User user = users.get(id(p, "p3"));
        if (user != null) {
            user.point = id(p, "p4");
            user.achPoint = id(p, "p5");
            user.diamond = id(p, "p6");
            user.hint = id(p, "p7");
            user.puzzle = id(p, "p8");
            user.onlineWin = id(p, "p9");
            user.onlinePlay = id(p, "p10");
            user.questionPuzzle = id(p, "p11");
        }
        List<User> sorted = new ArrayList<User>(users.values());
        sorted.sort((a, b) -> Integer.compare(byPoint ? b.point : b.diamond, byPoint ? a.point : a.diamond));
        StringBuilder reply = new StringBuilder("OK");
        for (User u : sorted) reply.append(";;;").append(join(";;", byPoint ? u.point : u.diamond, u.name, u.id, u.achPoint));
        // The client needs 150 entries: hidden ones, below every real value, fill the list up.
        for (int i = sorted.size(); i < 150; i++) reply.append(";;;").append(join(";;", -1 - i, "-", -1, 0));
        return reply.toString();
    }

    private String sync(Map<String, String> p) {
        User u = users.get(id(p, "p2"));
        if (u == null) return "NO";
        String[] stats = p.get("p4") == null ? new String[0] : p.get("p4").split(";");
        if (stats.length == 11) {
            int[] v = new int[11];
            for (int i = 0; i < 11; i++) v[i] = Misc.DecodeID(stats[i]);
            u.point = v[0];
            u.diamond = v[1];
            u.achPoint = v[2];
            u.hint = v[3];
            u.puzzle = v[4];
            u.onlineWin = v[5];
            u.onlinePlay = v[6];
            u.questionPuzzle = v[7];
            u.ach = new int[] {v[8], v[9], v[10]};
        }
        String gift = u.gift == null ? "none" : u.gift;
        String discount = u.discount == null ? "none" : u.discount;
        u.gift = null;
        u.discount = null;
        return join(";;;", "OK", matchList(u), VERSIONS, "none", discount, gift);
    }

    /** Each remote match of a player not cleared by him, as "id;/;state;/;otherId;/;ms;/;bet;/;otherName". */
    private String matchList(User u) {
        StringBuilder list = new StringBuilder();
        for (Remote m : remotes.values()) {
            boolean owner = m.owner == u;
            if ((!owner && m.invitee != u) || (owner ? m.ownerCleared : m.inviteeCleared)) continue;
            if (expired(m)) {
                // An unplayed match times out: its owner is refunded, its invitee forgets it.
                if (owner) append(list, m, 5, m.invitee, 0);
                else m.inviteeCleared = true;
            } else if (m.rejected) append(list, m, 6, m.invitee, 0);
            else if (finished(m)) append(list, m, wins(m, owner) ? 3 : 4, owner ? m.invitee : m.owner, difference(m));
            else if (owner) append(list, m, 2, m.invitee, 0);
            else append(list, m, m.accepted || m.inviteeForfeit ? 2 : 1, m.owner, 0);
        }
        return list.length() == 0 ? "none" : list.toString();
    }

    private static void append(StringBuilder list, Remote m, int state, User other, long ms) {
        if (list.length() > 0) list.append("//");
        list.append(join(";/;", m.id, state, other.id, ms, m.bet, other.name));
    }

    private static boolean expired(Remote m) {
        return System.currentTimeMillis() - m.created > MATCH_TTL_MILLIS && !finished(m) && !m.rejected;
    }

    private static boolean finished(Remote m) {
        return (m.ownerTime >= 0 || m.ownerForfeit) && (m.inviteeTime >= 0 || m.inviteeForfeit);
    }

    /** Whether a side of a finished match won: the other forfeited, or he was not slower. */
    private static boolean wins(Remote m, boolean owner) {
        boolean mine = owner ? m.ownerForfeit : m.inviteeForfeit;
        boolean theirs = owner ? m.inviteeForfeit : m.ownerForfeit;
        if (mine || theirs) return !mine;
        return owner ? m.ownerTime <= m.inviteeTime : m.inviteeTime < m.ownerTime;
    }

    private static long difference(Remote m) {
        return m.ownerForfeit || m.inviteeForfeit ? 0 : Math.abs(m.ownerTime - m.inviteeTime);
    }

    private String create(Map<String, String> p) {
        User owner = users.get(id(p, "p4"));
        User invitee = users.get(id(p, "p5"));
        // After an instant match the client knows the opponent's name only.
        if (invitee == null) invitee = user(p.get("p3"));
        int bet = id(p, "p6");
        if (owner == null || invitee == null || invitee == owner || bet < 0 || bet >= BET_DIAMONDS.length) return "NO";
        Remote m = new Remote();
        m.id = nextMatch++;
        m.owner = owner;
        m.invitee = invitee;
        m.bet = bet;
        m.puzzles = puzzles();
        m.created = System.currentTimeMillis();
        remotes.put(m.id, m);
        return join(";;;", "OK", m.id, m.puzzles[0], m.puzzles[1], m.puzzles[2]);
    }

    private String accept(int userId, int matchId) {
        Remote m = remotes.get(matchId);
        if (m == null || m.invitee.id != userId || m.rejected || m.inviteeCleared || expired(m)) return "NO";
        m.accepted = true;
        return join(";;;", "OK", m.id, m.puzzles[0], m.puzzles[1], m.puzzles[2]);
    }

    private String submit(int matchId, int userId, int ms) {
        Remote m = remotes.get(matchId);
        if (m == null || (m.owner.id != userId && m.invitee.id != userId)) return "NO";
        boolean owner = m.owner.id == userId;
        if (m.rejected) {
            m.ownerCleared = true;
            return "OK;6;0";
        }
        if (owner) m.ownerTime = ms;
        else m.inviteeTime = ms;
        if (!finished(m)) return "OK;2;" + ms;
        return "OK;" + (wins(m, owner) ? 3 : 4) + ";" + difference(m);
    }

    private String forfeit(int userId, int matchId) {
        Remote m = remotes.get(matchId);
        if (m == null) return "OK";
        if (m.owner.id == userId && m.ownerTime < 0) m.ownerForfeit = true;
        if (m.invitee.id == userId && m.inviteeTime < 0) m.inviteeForfeit = true;
        return "OK";
    }

    private String reject(int userId, int matchId) {
        Remote m = remotes.get(matchId);
        if (m != null && m.invitee.id == userId && m.inviteeTime < 0) {
            m.rejected = true;
            m.inviteeCleared = true;
        }
        return "OK";
    }

    private String clear(int userId, String matchIds) {
        if (!users.containsKey(userId) || matchIds == null) return "NO";
        for (String matchId : matchIds.split("/")) {
            Remote m = remotes.get(Misc.parseString(matchId));
            if (m == null) continue;
            if (m.owner.id == userId) m.ownerCleared = true;
            if (m.invitee.id == userId) m.inviteeCleared = true;
            if (m.ownerCleared && m.inviteeCleared) remotes.remove(m.id);
        }
        return "OK";
    }

    /** Holds a 2400 until another player asks with the same bet, or the hold ends. */
    private String pair(Map<String, String> p) throws InterruptedException {
        Waiter me = new Waiter();
        synchronized (this) {
            me.user = users.get(id(p, "p4"));
            me.wanted = p.get("p3");
            me.bet = id(p, "p6");
            if (me.user == null || me.wanted == null) return "NO";
            for (Waiter other : waiters) {
                if (other.bet == me.bet && other.user != me.user && accepts(me, other) && accepts(other, me)) {
                    waiters.remove(other);
                    Instant match = new Instant();
                    match.names = new String[] {me.user.name, other.user.name};
                    int id = nextMatch++;
                    instants.put(id, match);
                    String[] puzzles = puzzles();
                    String both = ";;;" + puzzles[0] + ";;;" + puzzles[1] + ";;;" + puzzles[2] + ";;;" + id;
                    other.reply = "OK;;;" + me.user.name + both;
                    notifyAll();
                    return "OK;;;" + other.user.name + both;
                }
            }
            waiters.add(me);
            long end = System.currentTimeMillis() + HOLD_MILLIS;
            while (me.reply == null && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
            waiters.remove(me);
            return me.reply == null ? "NOMATCH" : me.reply;
        }
    }

    private static boolean accepts(Waiter waiter, Waiter other) {
        return waiter.wanted.equals(RANDOM_OPPONENT) || waiter.wanted.equals(other.user.name);
    }

    private String finishInstant(String name, int matchId) {
        Instant m = instants.get(matchId);
        if (m == null || name == null || (!name.equals(m.names[0]) && !name.equals(m.names[1]))) return "NO";
        if (m.firstName == null) {
            m.firstName = name;
            m.firstAt = System.currentTimeMillis();
            return "WIN";
        }
        if (m.firstName.equals(name)) return "WIN";
        instants.remove(matchId);
        return "LOSE;" + (System.currentTimeMillis() - m.firstAt);
    }

    /** Three different titled puzzles, past the tutorial, in the match wire format. */
    private String[] puzzles() {
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 1; i < Puzzler.getLength(); i++) rows.add(i);
        String[] puzzles = new String[3];
        for (int n = 0; n < 3; n++) {
            int row = rows.remove(random.nextInt(rows.size()));
            StringBuilder fields = new StringBuilder(Puzzler.getText(row, 0));
            // A match puzzle has a topic for each of its first two words: here both are the row's.
            String topic = Puzzler.getText(row, 1).replace("-", " ");
            fields.append("<>").append(topic).append('-').append(topic);
            for (int f = 2; f <= 10; f++) fields.append("<>").append(Puzzler.getText(row, f));
            puzzles[n] = fields.toString();
        }
        return puzzles;
    }

    private synchronized String ad(Map<String, String> p) {
        int op = id(p, "p1");
        if (op == 100) {
            return join(";", "OK", AD_NAME, "http://ads.example/ad/images/" + AD_NAME, AD_CLICK, AD_TIMEOUT_SECONDS);
        }
        if (op == 200 && AD_NAME.equals(p.get("p2"))) {
            int count = Math.max(0, id(p, "p5"));
            if (id(p, "p4") == 1000) adShows += count;
            else if (id(p, "p4") == 2000) adClicks += count;
            return "OK;" + Misc.EncodeID(APP_ID);
        }
        return "NO";
    }

    static String join(String separator, Object... parts) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) joined.append(separator);
            joined.append(parts[i]);
        }
        return joined.toString();
    }
}
