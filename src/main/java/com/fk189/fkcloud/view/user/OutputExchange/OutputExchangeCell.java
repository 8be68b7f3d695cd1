package com.fk189.fkcloud.view.user.OutputExchange;

/**
 * One cell of the output exchange grid: its row and column and the number of the output (box)
 * placed there; 0 means no output.
 */
public class OutputExchangeCell {
    public int row;
    public int column;
    public int setNo;

    public OutputExchangeCell(int row, int column, int setNo) {
        this.row = row;
        this.column = column;
        this.setNo = setNo;
    }
}
