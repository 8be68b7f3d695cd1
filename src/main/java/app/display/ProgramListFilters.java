/*
 * Copies and resets program list filter requests; names and time bounds are plain fields, while
 * the creator and modifier ID lists get new copies and are emptied in place on reset.
 */
package app.display;

import com.fk189.fkcloud.request.ProgramListFilterRequest;

import java.util.ArrayList;

public class ProgramListFilters {

    public static ProgramListFilterRequest copyFilter(ProgramListFilterRequest filter)
    {
        ProgramListFilterRequest result = new ProgramListFilterRequest();

        result.setProgramListName(filter.getProgramListName());
        result.setCreateUserName(filter.getCreateUserName());
        result.setCreateMinTime(filter.getCreateMinTime());
        result.setCreateMaxTime(filter.getCreateMaxTime());
        result.setModifyUserName(filter.getModifyUserName());
        result.setModifyMinTime(filter.getModifyMinTime());
        result.setModifyMaxTime(filter.getModifyMaxTime());

        // New lists keep the copy's IDs apart from the source's; a null source list throws in the
        // ArrayList constructor.
        result.setCreateUserIDList(new ArrayList<>(filter.getCreateUserIDList()));
        result.setModifyUserIDList(new ArrayList<>(filter.getModifyUserIDList()));

        return result;
    }

    public static void resetFilter(ProgramListFilterRequest request)
    {
        request.setProgramListName("");
        request.setCreateUserName("");
        request.setCreateMinTime("");
        request.setCreateMaxTime("");
        request.setModifyUserName("");
        request.setModifyMinTime("");
        request.setModifyMaxTime("");
        // Each list is cleared where it exists and only replaced when null, so both end up empty
        // and non-null.
        if(request.getCreateUserIDList() != null)
            request.getCreateUserIDList().clear();
        else
            request.setCreateUserIDList(new ArrayList<>());

        if(request.getModifyUserIDList() != null)
            request.getModifyUserIDList().clear();
        else
            request.setModifyUserIDList(new ArrayList<>());
    }
}
