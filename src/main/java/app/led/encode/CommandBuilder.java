/*
 * Base for builders that turn a session model's command list into CommandSequence objects. load
 * stores the session, clears the list and asks createCommand for each command, keeping only
 * non-null results.
 */
package app.led.encode;

import com.fk189.fkcloud.model.FpgaCmdModel;
import com.fk189.fkcloud.model.FpgaSessionModel;

import java.util.ArrayList;
import java.util.List;

// 命令构建器基类
public class CommandBuilder {

    protected FpgaSessionModel session = new FpgaSessionModel();
    protected List<CommandSequence> commands = new ArrayList<>();

    /**
     * The base version throws NullPointerException, so load works only in subclasses that override
     * this.
     */
    public CommandSequence createCommand(FpgaCmdModel cmd) {
        // 基类不处理
        throw null;
    }

    public boolean load(FpgaSessionModel s) {
        session = s;
        commands.clear();
        for (FpgaCmdModel cmd: s.getCmds()) {
            CommandSequence sequence = createCommand(cmd);
            if (sequence != null)
                commands.add(sequence);
        }

        return true;
    }
}
