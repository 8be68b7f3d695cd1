/*
 * Empty border type with no members; CellStyle2 hands one out per side.
 */
package com.fk189.fkcloud.view.user.FkTableView.style;

public class CellBorder {
}
