package app.ui.chat;

// the program's start, the host of ChoiceDialog
public class ChatApp {
}
