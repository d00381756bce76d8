/*
 * Parses text of the form "snc:" followed by name/value pairs and turns each recognised pair into
 * a manager event. The split is positional: a name ends at the first whitespace, and its value
 * runs up to the next newline or the end of the text. dispatchCommands both parses and dispatches
 * inside a MessageHandler message, so the manager events are raised from that callback and not
 * directly in the caller.
 */
package io.dcloud.common.streamapp;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IMgr;
import io.dcloud.common.adapter.util.MessageHandler;

import java.util.ArrayList;

/**
 * 封装snc命令执行
 */
class SncCommandDispatcher {
    AbsMgr mgr = null;

    SncCommandDispatcher(AbsMgr mgr) {
        this.mgr = mgr;
    }

    /**
     * Returns pairs in input order. For example, "snc:update all\nscript restart" yields (update,
     * all) and (script, restart). A trailing name with no value is dropped.
     */
    private ArrayList<Command> parseCommands(String uriStr) {
        ArrayList<Command> commands = new ArrayList<Command>(1);
        int startIndex = 0;
        String prefix = "snc:";
        if (uriStr.startsWith(prefix)) {
            uriStr = uriStr.substring(prefix.length());
        }
        uriStr=uriStr.trim();
        int length = uriStr.length();
        ArrayList<String> strs = new ArrayList<String>();
        // 命令名以空白结束，命令值以换行结束
        for (int index = 0; index < length; ) {
            char c = uriStr.charAt(index++);
            // Keep scanning unless this is the last character, or a newline, or whitespace while a
            // name is being read. An odd list size means a value is being read, so spaces inside a
            // value do not split it.
            if (index != length && (!isWhitespace(c) || strs.size() % 2 != 0) && !isNewline(c)) {
                continue;
            }
            // The cut includes the separator, so trim removes it. Runs of separators produce empty
            // items, which are skipped without moving startIndex.
            String item = uriStr.substring(startIndex, index).trim();
            if ("".equals(item)) {
                continue;
            }
            startIndex = index;
            strs.add(item);
        }
        // Groups items two at a time; i + 1 < size stops an unpaired last item from being read
        // past the end.
        for (int i = 0, size = strs.size(); i + 1 < size; i += 2) {
            Command command = new Command();
            command.action = strs.get(i);
            command.value = strs.get(i + 1);
            commands.add(command);
        }
        return commands;
    }

    boolean isNewline(char c) {
        return (c == '\r' || c == '\n');
    }

    boolean isWhitespace(char c) {
        // Besides tab, this accepts vertical tab, form feed, space, no-break space and ideographic
        // space. Newlines are left to isNewline.
        switch (c) {
            case '\013':
            case '\014':
            case ' ':
            case '\u00A0':
            case '\u3000':
                return true;
        }
        return c == '\t';
    }

    void dispatchCommands(final String commands) {
        MessageHandler.sendMessage(new MessageHandler.IMessages() {
            @Override
            public void execute(Object msg) {
                ArrayList<Command> commandsArray = parseCommands(commands);
                for (Command command : commandsArray) {
                    String action = command.action;
                    String value = command.value;
                    // For update, "all" and "current" map to their own WindowMgr events. Any other
                    // value is passed on as the event data.
                    if ("update".equals(action)) {
                        if ("all".equals(value)) {
                            mgr.processEvent(IMgr.MgrType.WindowMgr, 13, null);
                        } else if ("current".equals(value)) {
                            mgr.processEvent(IMgr.MgrType.WindowMgr, 12, null);
                        } else {
                            mgr.processEvent(IMgr.MgrType.WindowMgr, 14, value);
                        }
                    } else if ("script".equals(action)) {
                        // For script, only the value "restart" triggers anything; other script
                        // values and unknown actions are ignored.
                        if ("restart".equals(value)) {
                            mgr.processEvent(IMgr.MgrType.AppMgr, 3, "snc:CID");
                        }
                    }
                }
            }
        }, null);
    }

    class Command {
        String action;
        String value;
    }
}
