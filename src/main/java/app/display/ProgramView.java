/*
 * Holds a program's editable layout: a list of partition painters, the one currently selected, and
 * the thread that refreshes the program's own rendering. The align and fit methods work only on
 * the selected partition, finding the nearest neighbours on each side from the other partitions
 * whose span overlaps it on the other axis, and then moving or resizing it up to them or to the
 * program's inner area. The list order also sets each partition's order value, which addPartition
 * and reorderPartition keep in step. Size changes restart rendering and squeeze every partition
 * back into the inner area.
 */
package app.display;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import app.cloud.CloudHttpClient;

import com.fk189.fkcloud.R;
import com.fk189.fkcloud.constant.AppConst;
import com.fk189.fkcloud.model.PartitionModel;
import com.fk189.fkcloud.model.ProgramModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProgramView extends PartitionPainter {
	private Context context = null;
	/**
	 * List order matters: reorderPartition keeps each element's order value equal to its 1-based
	 * index, and addPartition appends with size plus one.
	 */
	private List<PartitionPainter> partitions = null;
	private ProgramModel program = null;
	/**
	 * Target of every align and fit method; each returns false and changes nothing while this is
	 * null.
	 */
	private PartitionPainter selected = null;
	/**
	 * Only the thread from the latest startRender call; the status checks and stopRender see no
	 * earlier ones.
	 */
	private RefreshThread refresher = null;

	/**
	 * Moves the selected partition left until it meets the right edge of the nearest partition
	 * fully to its left whose vertical span overlaps its own, or the inner left edge. The
	 * one-pixel-wide bars make Rect.intersects compare only the vertical spans, and that test is
	 * strict, so partitions that merely touch top to bottom are ignored. Example: selected at x
	 * 100 spanning y 0 to 40, neighbour x 10 width 30 spanning y 20 to 60 gives minX 40 and dx
	 * -60. Returns whether a shift was asked for.
	 */
	public boolean alignLeftEdge() {
		if (selected == null) return false;
		Rect hitBar0 = new Rect(0, selected.getPartitionModel().getY(), 1, selected.getPartitionModel().getY() + selected.getPartitionModel().getHeight());
		Rect hitBar1 = new Rect(0, 0, this.program.getWidth(), this.program.getHeight());
		int minX = getOriginPoint(0, 0, 1.0f).x;
		for (int pi = 0; pi < partitions.size(); pi++) {
			PartitionPainter pp = partitions.get(pi);
			if (pp.getPartitionModel().getPartitionType() == 0)
				continue;
			if (pp == selected) continue;
			Rect r = new Rect(0, pp.getPartitionModel().getY(), 1, pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight());
			if (pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth() <= selected.getPartitionModel().getX() &&
					Rect.intersects(hitBar0, r)) {
				// Keeps the largest right edge, so the nearest of several left neighbours wins.
				if (pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth() > minX) minX = pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth();
			}
		}
		int dx = minX - selected.getPartitionModel().getX();
		// The whole program rectangle is passed as the limit for the move.
		selected.moveWithinBounds(dx, 0, hitBar1, 1);
		return dx != 0;
	}

	/**
	 * Mirror of alignLeftEdge: shifts the selected partition so its right edge meets the left edge
	 * of the nearest partition wholly to its right with an overlapping vertical span, or the inner
	 * right edge. Example: selected x 10 width 50, neighbour at x 90 gives maxX 90 and dx 30.
	 */
	public boolean alignRightEdge() {
		if (selected == null) return false;
		Rect hitBar0 = new Rect(0, selected.getPartitionModel().getY(), 1, selected.getPartitionModel().getY() + selected.getPartitionModel().getHeight());
		Rect hitBar1 = new Rect(0, 0, this.program.getWidth(), this.program.getHeight());
		int maxX = getOriginPoint(0, 0, 1.0f).x + getInnerWidth(1.0f);
		for (int pi = 0; pi < partitions.size(); pi++) {
			PartitionPainter pp = partitions.get(pi);
			if (pp.getPartitionModel().getPartitionType() == 0)
				continue;
			if (pp == selected) continue;
			Rect r = new Rect(0, pp.getPartitionModel().getY(), 1, pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight());
			if (pp.getPartitionModel().getX() >= selected.getPartitionModel().getX() + selected.getPartitionModel().getWidth() &&
					Rect.intersects(hitBar0, r)) {
				if (pp.getPartitionModel().getX() < maxX) maxX = pp.getPartitionModel().getX();
			}
		}
		int dx = maxX - (selected.getPartitionModel().getX() + selected.getPartitionModel().getWidth());
		selected.moveWithinBounds(dx, 0, hitBar1, 1);
		return dx != 0;
	}

	/**
	 * Same search on the other axis: the bars are one pixel tall and span the x ranges, so only
	 * partitions wholly above with overlapping columns count, and the bottom edge of the nearest
	 * becomes the new top.
	 */
	public boolean alignTopEdge() {
		if (selected == null) return false;
		Rect hitBar0 = new Rect(selected.getPartitionModel().getX(), 0, selected.getPartitionModel().getX() + selected.getPartitionModel().getWidth(), 1);
		Rect hitBar1 = new Rect(0, 0, this.program.getWidth(), this.program.getHeight());
		int minY = getOriginPoint(0, 0, 1.0f).y;
		for (int pi = 0; pi < partitions.size(); pi++) {
			PartitionPainter pp = partitions.get(pi);
			if (pp.getPartitionModel().getPartitionType() == 0)
				continue;
			if (pp == selected) continue;
			Rect r = new Rect(pp.getPartitionModel().getX(), 0, pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth(), 1);
			if (pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight() <= selected.getPartitionModel().getY() &&
					Rect.intersects(hitBar0, r)) {
				if (pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight() > minY) minY = pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight();
			}
		}
		int dy = minY - selected.getPartitionModel().getY();
		selected.moveWithinBounds(0, dy, hitBar1, 1);
		return dy != 0;
	}

	/**
	 * Grows or shrinks all four edges at once to the nearest blocking neighbour on each side, or
	 * the inner bounds. hitBar0 and r0 compare vertical spans for the left and right limits,
	 * hitBar1 and r1 compare horizontal spans for the top and bottom limits. All limits come from
	 * the partition's position before the call, and the four deltas go to resizeByDrag together.
	 */
	public boolean fitBothAxes() {
		if (selected == null) return false;
		Rect hitBar0 = new Rect(0, selected.getPartitionModel().getY(), 1, selected.getPartitionModel().getY() + selected.getPartitionModel().getHeight());
		Rect hitBar1 = new Rect(selected.getPartitionModel().getX(), 0, selected.getPartitionModel().getX() + selected.getPartitionModel().getWidth(), 1);
		Rect hitBar2 = new Rect(0, 0, this.program.getWidth(), this.program.getHeight());
		int minX = getOriginPoint(0, 0, 1.0f).x;
		int maxX = getOriginPoint(0, 0, 1.0f).x + getInnerWidth(1.0f);
		int minY = getOriginPoint(0, 0, 1.0f).y;
		int maxY = getOriginPoint(0, 0, 1.0f).y + getInnerHeight(1.0f);
		for (int pi = 0; pi < partitions.size(); pi++) {
			PartitionPainter pp = partitions.get(pi);
			if (pp.getPartitionModel().getPartitionType() == 0)
				continue;
			if (pp == selected) continue;
			Rect r0 = new Rect(0, pp.getPartitionModel().getY(), 1, pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight());
			Rect r1 = new Rect(pp.getPartitionModel().getX(), 0, pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth(), 1);
			if (pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth() <= selected.getPartitionModel().getX() &&
					Rect.intersects(hitBar0, r0)) {
				if (pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth() > minX) minX = pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth();
			}
			if (pp.getPartitionModel().getX() >= selected.getPartitionModel().getX() + selected.getPartitionModel().getWidth() &&
					Rect.intersects(hitBar0, r0)) {
				if (pp.getPartitionModel().getX() < maxX) maxX = pp.getPartitionModel().getX();
			}
			if (pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight() <= selected.getPartitionModel().getY() &&
					Rect.intersects(hitBar1, r1)) {
				if (pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight() > minY) minY = pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight();
			}
			if (pp.getPartitionModel().getY() >= selected.getPartitionModel().getY() + selected.getPartitionModel().getHeight() &&
					Rect.intersects(hitBar1, r1)) {
				if (pp.getPartitionModel().getY() < maxY) maxY = pp.getPartitionModel().getY();
			}
		}

		int dx0 = minX - selected.getPartitionModel().getX();
		int dy0 = minY - selected.getPartitionModel().getY();
		int dx1 = maxX - (selected.getPartitionModel().getX() + selected.getPartitionModel().getWidth());
		int dy1 = maxY - (selected.getPartitionModel().getY() + selected.getPartitionModel().getHeight());
		// dx0 and dy0 move the left and top edges, dx1 and dy1 the right and bottom ones; a
		// negative dx0 widens leftwards.
		selected.resizeByDrag(dx0, dy0, dx1, dy1, hitBar2, 1);
		return dx0 != 0 || dx1 != 0 || dy0 != 0 || dy1 != 0;
	}

	/**
	 * Vertical-only counterpart of fitBothAxes, done as two passes: the first finds the lowest
	 * bottom edge above, the second the highest top edge below, both among partitions whose x span
	 * overlaps the selected one.
	 */
	public boolean fitVertically() {
		if (selected == null) return false;
		Rect hitBar1 = new Rect(selected.getPartitionModel().getX(), 0, selected.getPartitionModel().getX() + selected.getPartitionModel().getWidth(), 1);
		Rect hitBar2 = new Rect(0, 0, this.program.getWidth(), this.program.getHeight());
		Point origin = getOriginPoint(0, 0, 1.0f);
		int innerH = getInnerHeight(1.0f);
		int minY = origin.y;
		for (int pi = 0; pi < partitions.size(); pi++) {
			PartitionPainter pp = partitions.get(pi);
			if (pp.getPartitionModel().getPartitionType() == 0)
				continue;
			if (pp == selected) continue;
			Rect r1 = new Rect(pp.getPartitionModel().getX(), 0, pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth(), 1);
			if (pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight() <= selected.getPartitionModel().getY() &&
					Rect.intersects(hitBar1, r1)) {
				if (pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight() > minY) minY = pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight();
			}
		}
		int maxY = origin.y + innerH;
		for (int pi = 0; pi < partitions.size(); pi++) {
			PartitionPainter pp = partitions.get(pi);
			if (pp.getPartitionModel().getPartitionType() == 0)
				continue;
			if (pp == selected) continue;
			Rect r1 = new Rect(pp.getPartitionModel().getX(), 0, pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth(), 1);
			if (pp.getPartitionModel().getY() >= selected.getPartitionModel().getY() + selected.getPartitionModel().getHeight() &&
					Rect.intersects(hitBar1, r1)) {
				if (pp.getPartitionModel().getY() < maxY) maxY = pp.getPartitionModel().getY();
			}
		}
		int dy0 = minY - selected.getPartitionModel().getY();
		int dy1 = maxY - (selected.getPartitionModel().getY() + selected.getPartitionModel().getHeight());
		selected.resizeByDrag(0, dy0, 0, dy1, hitBar2, 1);
		return dy0 != 0 || dy1 != 0;
	}

	/**
	 * Stretches only left and right. Both passes ignore partitions of type 0.
	 */
	public boolean fitHorizontally() {
		if (selected == null) return false;
		Rect hitBar0 = new Rect(0, selected.getPartitionModel().getY(), 1, selected.getPartitionModel().getY() + selected.getPartitionModel().getHeight());
		Rect hitBar1 = new Rect(0, 0, this.program.getWidth(), this.program.getHeight());
		Point origin = getOriginPoint(0, 0, 1.0f);
		int innerW = getInnerWidth(1.0f);
		int minX = origin.x;
		for (int pi = 0; pi < partitions.size(); pi++) {
			PartitionPainter pp = partitions.get(pi);
			if (pp.getPartitionModel().getPartitionType() == 0)
				continue;
			if (pp == selected) continue;
			Rect r0 = new Rect(0, pp.getPartitionModel().getY(), 1, pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight());
			if (pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth() <= selected.getPartitionModel().getX() &&
					Rect.intersects(hitBar0, r0)) {
				if (pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth() > minX) minX = pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth();
			}
		}
		int maxX = origin.x + innerW;
		for (int pi = 0; pi < partitions.size(); pi++) {
			PartitionPainter pp = partitions.get(pi);
			if (pp.getPartitionModel().getPartitionType() == 0)
				continue;
			if (pp == selected) continue;
			Rect r0 = new Rect(0, pp.getPartitionModel().getY(), 1, pp.getPartitionModel().getY() + pp.getPartitionModel().getHeight());
			if (pp.getPartitionModel().getX() >= selected.getPartitionModel().getX() + selected.getPartitionModel().getWidth() &&
					Rect.intersects(hitBar0, r0)) {
				if (pp.getPartitionModel().getX() < maxX) maxX = pp.getPartitionModel().getX();
			}
		}
		// Example: inner area from x 0 to 200, selected at x 50 width 40, neighbour ending at x 30
		// on the left and none on the right gives dx0 -20 and dx1 110.
		int dx0 = minX - selected.getPartitionModel().getX();
		int dx1 = maxX - (selected.getPartitionModel().getX() + selected.getPartitionModel().getWidth());
		selected.resizeByDrag(dx0, 0, dx1, 0, hitBar1, 1);
		return dx0 != 0 || dx1 != 0;
	}

	/**
	 * Mirror of alignTopEdge: moves the selected partition down or up so its bottom edge meets the
	 * top of the nearest partition below with overlapping columns, or the inner bottom edge.
	 */
	public boolean alignBottomEdge() {
		if (selected == null) return false;
		Rect hitBar0 = new Rect(selected.getPartitionModel().getX(), 0, selected.getPartitionModel().getX() + selected.getPartitionModel().getWidth(), 1);
		Rect hitBar1 = new Rect(0, 0, this.program.getWidth(), this.program.getHeight());
		int maxY = getOriginPoint(0, 0, 1.0f).y + getInnerHeight(1.0f);
		for (int pi = 0; pi < partitions.size(); pi++) {
			PartitionPainter pp = partitions.get(pi);
			if (pp.getPartitionModel().getPartitionType() == 0)
				continue;
			if (pp == selected) continue;
			Rect r = new Rect(pp.getPartitionModel().getX(), 0, pp.getPartitionModel().getX() + pp.getPartitionModel().getWidth(), 1);
			if (pp.getPartitionModel().getY() >= selected.getPartitionModel().getY() + selected.getPartitionModel().getHeight() &&
					Rect.intersects(hitBar0, r)) {
				if (pp.getPartitionModel().getY() < maxY) maxY = pp.getPartitionModel().getY();
			}
		}
		int dy = maxY - (selected.getPartitionModel().getY() + selected.getPartitionModel().getHeight());
		selected.moveWithinBounds(0, dy, hitBar1, 1);
		return dy != 0;
	}

    public ProgramModel getProgramModel() {
        return program;
    }

	@Override
    public String getPartitionDir() {
        String filesDirPath = context.getFilesDir().getAbsolutePath();
        return filesDirPath + File.separator + program.getUserID() + File.separator + program.getProgramID();
    }

    public List<PartitionPainter> getPartitions() {
        return partitions;
    }

	public void setPartitions(List<PartitionPainter> partitions) {
		this.partitions = partitions;
	}

	/**
	 * Creates a type 1 partition filling the program's inner area, appends it and makes it the
	 * selected one. Its ID is the current time in milliseconds as text, and its name is the
	 * localized partition name plus the ID's last three digits, so an ID ending in 123 gives a
	 * name ending in 123. Color type, gray level and color bytes are copied from the program.
	 */
	public PartitionPainter addPartition() {
		for (PartitionPainter pp : getPartitions()) {
			// Only the partition whose ID matches the program's stored partition ID is deselected
			// here; the previously selected painter is handled further down.
			if (pp.getPartitionModel().getPartitionID().equals(program.getPartitionID()))
				pp.getPartitionModel().setSelected(false);
		}
		PartitionModel partitionData = new PartitionModel();
		partitionData.setUserID(program.getUserID());
		partitionData.setProgramID(program.getProgramID());
		String idStr = System.currentTimeMillis() + "";
		partitionData.setPartitionID(idStr);
		partitionData.setPartitionType((byte) 1);
		partitionData.setGroupID(CloudHttpClient.getInstance().getUserModel().getGroupID());
		partitionData.setPartitionName(context.getString(R.string.partition_name) + idStr.substring(idStr.length() - 3));
		partitionData.setSelected(true);
		partitionData.setColorType(program.getColorType());
		partitionData.setGrayLevel(program.getGrayLevel());
		partitionData.setColorBytes(program.getColorBytes());
		if (partitions == null || partitions.size() == 0) {
			partitionData.setOrderBy(1);
		} else {
			partitionData.setOrderBy(partitions.size() + 1);
		}

		PartitionPainter partitionPainter = new PartitionPainter(context, partitionData);
		partitionPainter.setNeedsFit(true);
		// The inner origin and size are the full space a new partition may fill.
		partitionPainter.resizeToFit(null, getOriginPoint(0, 0, 1.0f), getInnerWidth(1.0f), getInnerHeight(1.0f));
		partitionPainter.setEnabled(partitionData.getSelected());

		if (selected != null) selected.getPartitionModel().setSelected(false);
		selected = partitionPainter;

		partitions.add(partitionPainter);

		return partitionPainter;
	}

	/**
	 * Swaps a partition with its neighbour: type 1 moves it one place towards the front, type 2
	 * one place towards the end, any other value does nothing, as does a move past either end.
	 * Example: list A, B, C with C and type 1 gives orderBy 3, B takes order 3, C takes 2, and the
	 * list becomes A, C, B.
	 */
	public void reorderPartition(PartitionPainter pp, int reorderType) {
		if (partitions == null || partitions.size() == 0) {
			return;
		}

		int orderBy = partitions.indexOf(pp) + 1;
		int newOrderBy;
		switch (reorderType) {
			case 1:	// one step towards the front of the list
				if (orderBy == 1) return;
				newOrderBy = orderBy - 1;
				break;

			case 2:	// one step towards the end of the list
				if (orderBy == partitions.size()) return;
				newOrderBy = orderBy + 1;
				break;

			default:
				return;
		}

		// swap places with the neighbour at the target position
		int newIndex = newOrderBy - 1;
		// The neighbour's order is updated before pp is removed, while newIndex still points at
		// the neighbour.
		partitions.get(newIndex).getPartitionModel().setOrderBy(orderBy);
		pp.getPartitionModel().setOrderBy(newOrderBy);
		// After the removal the list is one shorter, so inserting at newIndex lands pp in the
		// neighbour's old slot in both directions.
		partitions.remove(pp);
		partitions.add(newIndex, pp);
	}

	/**
	 * Does nothing when the size is unchanged; otherwise stores the size, restarts rendering and
	 * squeezes each partition into the new inner area.
	 */
	public void setSize(int width, int height) {
		if (program.getWidth() == width && program.getHeight() == height) return;

		program.setWidth(width);
		program.setHeight(height);
		// The inner size is checked after the new size is stored; under 8 in either direction the
		// border is turned off.
		if(getInnerWidth(1.0f) < 8 || getInnerHeight(1.0f) < 8){
			program.setBorderFlag(false);
		}
		setFlags(0xFFFF);
		startRender();

        List<PartitionPainter> clst = getPartitions();
        if (clst != null && clst.size() != 0) {
            for (int pi = 0; pi < getPartitions().size(); pi++) {
                PartitionPainter p = getPartitions().get(pi);
                // Only partitions that adjustSizeWithin reports as changed are laid out again.
                if (p.adjustSizeWithin(getOriginPoint(0, 0, 1.0f), getInnerWidth(1.0f), getInnerHeight(1.0f))) {
                    p.relayout();
                }
            }
        }

	}

	@Override
	public boolean isAllFinished() {
		if (!isRenderReady()) {
			return false;
		}

		for (int i = 0; i < partitions.size(); i++) {
			if (!partitions.get(i).isAllFinished()) {
				return false;
			}
		}

		return true;
	}

    @Override
    public boolean isRenderReady() {
        if (refresher != null) {
            return refresher.isFinished();
        }

        return true;
    }

    @Override
    public boolean isRenderDone() {
        if (refresher != null) {
            return refresher.isCancelled();
        }

        return true;
    }

	@Override
	public void startRender() {
		refresher = new RefreshThread(this);
		refresher.setCancelled(false);
		refresher.start();
	}

	@Override
	public void stopRender(boolean join) {
		try {
			if (refresher != null) {
				refresher.setCancelled(true);
				if (join) {
					refresher.join();
				}
			}
		} catch (Exception ex) {}
	}

	@Override
	public void resetPositions() {
		// The full mask is passed to setAlpha before the partitions are refitted and reset.
		setAlpha(0xFFFF);
		setMoved(true);

		if (getPartitions() != null && getPartitions().size() != 0) {
			for (int pi = 0; pi < getPartitions().size(); pi++) {
				PartitionPainter p = getPartitions().get(pi);
				// Only partitions that adjustSizeWithin reports as changed have their positions
				// reset.
				if (p.adjustSizeWithin(getOriginPoint(0, 0, 1.0f), getInnerWidth(1.0f), getInnerHeight(1.0f))) {
					p.resetPositions();
				}
			}
		}
	}

	@Override
    public boolean canFitBorder(int borderSize) {
		int w = program.getWidth();
		int h = program.getHeight();
		if (2 * borderSize >= w || 2 * borderSize >= h) return false;

		return true;
	}

    public PartitionPainter getSelected() {
		return selected;
	}

	public void setSelected(PartitionPainter selected) {
		this.selected = selected;
	}

	/**
	 * HTML elements release their web views first; then the element list is cleared and the
	 * painter leaves the list, while the selected field is left as it is.
	 */
	public void removePartition(PartitionPainter partitionPainter) {
        for (ObjectRenderer objectRenderer : partitionPainter.getElements()) {
            if (objectRenderer.getObject().getObjectType() == AppConst.OBJECT_TYPE_HTML) {
                ((HtmlWidget) objectRenderer).releaseWebView();
            }
        }
        partitionPainter.getElements().clear();
		partitions.remove(partitionPainter);
	}

	/**
	 * Starts with an empty partition list, so the list methods never see null after construction.
	 */
	public ProgramView(Context context, ProgramModel program) {
		super(context, program);
		this.context = context;
		this.program = program;
		this.partitions = new ArrayList<PartitionPainter>();
	}
}
