package co.evlazo.views.profile.whatsapp.apputils;

import java.util.Comparator;

/**
 * One contact as the tabs show it: name, phone number, profile picture (a path or URI string)
 * and an "ago" time.
 */
public class User {
    private String name;
    private String number;
    private String profile;
    private String time;

    public User() {
    }

    public User(String name, String number, String profile, String time) {
        this.name = name;
        this.number = number;
        this.profile = profile;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A copy of this user, so a page of loaded rows never shares objects with the full list.
     */
    public User getUserFromArray() {
        return new User(name, number, profile, time);
    }

    /**
     * Two users are the same contact when name and number match; profile and time are left out,
     * so the HashSet in GetContactWithWhatsApp drops repeated contacts whatever time they got.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        return same(name, other.name) && same(number, other.number);
    }

    @Override
    public int hashCode() {
        // Hashes only the two fields that equals compares, with null as 0, so equal users always
        // hash alike.
        return 31 * (name == null ? 0 : name.hashCode()) + (number == null ? 0 : number.hashCode());
    }

    private static boolean same(String a, String b) {
        // Two nulls count as the same; a null never matches a non-null string.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Sorts by name, ignoring case; a user with no name sorts first.
     */
    public static Comparator<User> NameComparator = new Comparator<User>() {
        @Override
        public int compare(User u1, User u2) {
            // Null becomes "" so compareToIgnoreCase never gets null. "alice" then sorts before
            // "Bob", where plain compareTo would put "Bob" first.
            String name1 = u1.getName() == null ? "" : u1.getName();
            String name2 = u2.getName() == null ? "" : u2.getName();
            return name1.compareToIgnoreCase(name2);
        }
    };
}
