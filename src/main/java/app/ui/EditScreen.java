/*
 * Reusable text-entry screen. Each open() call resets the title, the size limit, the constraints
 * and the text, replaces the Cancel and OK commands and registers the screen as their listener.
 * Any command then goes to the supplied Callback together with the command's label.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import app.core.Callback;
import app.core.StringTable;

public final class EditScreen extends TextBox implements CommandListener
{
	private Command okCommand;
	private Command cancelCommand;
	private Callback listener;

	public EditScreen()
	{
		super("", "", 256, 0);
	}

	public void open(int resId, String stringContent, int maxSize, int constraints, Callback _listener)
	{
		setTitle(StringTable.getString(resId));
		// The box is emptied before the new maximum size and constraints are applied, so the
		// previous content cannot be truncated or rejected by them. The new content is set only
		// after the limits are in place.
		setString("");
		setMaxSize(maxSize);
		setConstraints(constraints);
		setString(stringContent);
		listener = _listener;

		// The previous commands are removed before new ones are created, so repeated open() calls
		// do not add duplicate soft keys.
		if (cancelCommand != null) removeCommand(cancelCommand);
		cancelCommand = new Command(StringTable.getString(5), Command.CANCEL, 0);
		addCommand(cancelCommand);

		if (okCommand != null) removeCommand(okCommand);
		okCommand = new Command(StringTable.getString(1), Command.OK, 0);
		addCommand(okCommand);

		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d)
	{
		listener.callBack(this, c.getLabel());
	}
}
