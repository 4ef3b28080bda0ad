package app.api;

import java.io.Serializable;

/**
 * Score, remark and enabled flag shared by responses that extend this. They stay 0, null and false
 * until set.
 */
public class ApiResponse implements Serializable {

    private int score;
    private String remark;
    private boolean enabled;

    public int getScore() {
        return score;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
