package app.ui;

public class UserProfile {
}
