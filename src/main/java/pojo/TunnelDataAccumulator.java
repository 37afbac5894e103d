/*
 * Holds the state one window's aggregation carries between add, merge and getResult: records
 * grouped by camera code, plus the lane that all of them must share.
 */
package pojo;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public class TunnelDataAccumulator {
    // key: camera code | val: list of that camera's data
    private Map<String, List<CameraDataDto>> cameraDataListMap;
    /**
     * The five-minute slot start of the last added record, which getResult formats into the output
     * time.
     */
    private LocalDateTime localDateTime;
    private Integer line;

    public Map<String, List<CameraDataDto>> getCameraDataListMap() {
        return cameraDataListMap;
    }

    public void setCameraDataListMap(Map<String, List<CameraDataDto>> cameraDataListMap) {
        this.cameraDataListMap = cameraDataListMap;
    }

    public LocalDateTime getLocalDateTime() {
        return localDateTime;
    }

    public void setLocalDateTime(LocalDateTime localDateTime) {
        this.localDateTime = localDateTime;
    }

    public Integer getLine() {
        return line;
    }

    public void setLine(Integer line) {
        this.line = line;
    }
}
