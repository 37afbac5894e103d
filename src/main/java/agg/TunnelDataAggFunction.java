/*
 * Reduces one lane's five-minute window of camera records to a single TunnelDataOutDto. add files
 * each record under its camera code in the accumulator's map, fixes the lane on the first record
 * and rejects a different lane later, and stamps the five-minute slot of the last added record.
 * getResult averages the per-camera average speeds and the per-camera record counts, then derives
 * a traffic index against a fixed free speed of 80. merge joins two accumulators' per-camera lists
 * and keeps the first accumulator's lane and time.
 */
package agg;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.api.common.functions.AggregateFunction;
import org.apache.flink.util.CollectionUtil;

import pojo.CameraDataDto;
import pojo.TunnelDataAccumulator;
import pojo.TunnelDataOutDto;

import util.DateUtil;
import util.MathUtil;

/**
 * 隧道五分钟
 */

public class TunnelDataAggFunction implements AggregateFunction<CameraDataDto, TunnelDataAccumulator, TunnelDataOutDto> {
    @Override
    public TunnelDataAccumulator createAccumulator() {
        TunnelDataAccumulator accumulator = new TunnelDataAccumulator();
        // A blank or null camera code never reaches this map, because add returns early for it.
        accumulator.setCameraDataListMap(new ConcurrentHashMap<>(200));
        return accumulator;
    }

    @Override
    public TunnelDataAccumulator add(CameraDataDto cameraDataDto, TunnelDataAccumulator tunnelDataAccumulator) {
        String cameraCode = cameraDataDto.getCamera();
        // 不纳入统计的值
        if (StringUtils.isBlank(cameraCode)) {
            return tunnelDataAccumulator;
        }
        // The first record from a camera creates that camera's list.
        List<CameraDataDto> list = getList(tunnelDataAccumulator.getCameraDataListMap(), cameraCode);
        list.add(cameraDataDto);

        // 车道编号init与校验
        Integer line = tunnelDataAccumulator.getLine();
        Integer cameraLine = cameraDataDto.getLine();
        // The first record fixes the lane. A later record with a different non-null lane throws
        // and fails the job. Main keys by lane, so the records within one window share it.
        if (Objects.isNull(line)) {
            tunnelDataAccumulator.setLine(cameraLine);
        } else {
            if (Objects.nonNull(cameraLine) && !line.equals(cameraLine)) {
                throw new RuntimeException("tunnelDataAccumulator line [" + line + "] not equals camera line [" + cameraLine + "]");
            }
        }

        String time = cameraDataDto.getTime();
        LocalDateTime localDateTime = LocalDateTime.parse(time, DateUtil.FORMATTER);
        // lastValue format to five minute interval
        int minute = localDateTime.getMinute();
        // Integer division truncates to the slot start. For example, 10:37:42 gives 37 / 5 * 5 =
        // 35, which becomes 10:35:00. Each add overwrites the slot, so it reflects the last record
        // added.
        int formatFiveMinute = minute / 5 * 5;
        tunnelDataAccumulator.setLocalDateTime(LocalDateTime.of(localDateTime.toLocalDate(),
                LocalTime.of(localDateTime.getHour(), formatFiveMinute, 0)));
        return tunnelDataAccumulator;
    }

    @Override
    public TunnelDataOutDto getResult(TunnelDataAccumulator tunnelDataAccumulator) {
        TunnelDataOutDto tunnelDataOutDto = new TunnelDataOutDto();
        Map<String, List<CameraDataDto>> map = tunnelDataAccumulator.getCameraDataListMap();
        // Averages per-camera averages, so each camera weighs the same whatever its record count;
        // a camera with no speed is left out.
        OptionalDouble speedAverageOption = map.values().stream().map(TunnelDataAggFunction::getAvgSpeed)
                .filter(Objects::nonNull)
                .mapToDouble(s -> s)
                .average();
        // Example: camera A at 60 and 70 averages 65, and camera B at 80 averages 80, which gives
        // 72.5. With no camera reporting a speed, the result is 0.
        if (speedAverageOption.isPresent()) {
            tunnelDataOutDto.setAvgSpeed(BigDecimal.valueOf(speedAverageOption.getAsDouble())
                    .setScale(2, RoundingMode.HALF_UP).doubleValue());
        } else {
            tunnelDataOutDto.setAvgSpeed(0d);
        }

        // count 取整
        OptionalDouble countAvgOption = map.values().stream().map(TunnelDataAggFunction::getRecordCount)
                .mapToInt(c -> c)
                .average();
        // RoundingMode.UP rounds any fraction upward. Counts of 3 and 4 average to 3.5 and give 4,
        // and an average of 3.2 also gives 4.
        if (countAvgOption.isPresent()) {
            tunnelDataOutDto.setCount(BigDecimal.valueOf(countAvgOption.getAsDouble())
                    .setScale(0, RoundingMode.UP).intValue());
        } else {
            tunnelDataOutDto.setCount(0);
        }

        // tpi
        tunnelDataOutDto.setTpi(MathUtil.getTpi(tunnelDataOutDto.getAvgSpeed(), 80d));

        // Relies on add having run at least once, since add is what sets this time.
        LocalDateTime localDateTime = tunnelDataAccumulator.getLocalDateTime();
        tunnelDataOutDto.setTime(DateUtil.FORMATTER.format(localDateTime));
        tunnelDataOutDto.setHour(localDateTime.getHour());
        tunnelDataOutDto.setLine(tunnelDataAccumulator.getLine());
        return tunnelDataOutDto;
    }

    /**
     * Returns null when no record carries a speed, so getResult skips that camera instead of
     * counting it as 0.
     */
    private static Double getAvgSpeed(List<CameraDataDto> list) {
        if (CollectionUtil.isNullOrEmpty(list)) {
            return 0d;
        }

        // 可能速度为小数
        OptionalDouble average = list.stream()
                .filter(Objects::nonNull)
                .map(CameraDataDto::getSpeed)
                .filter(Objects::nonNull)
                .mapToDouble(speed -> speed)
                .average();
        return average.isPresent() ? average.getAsDouble() : null;
    }

    /**
     * The record count for one camera, which getResult then averages.
     */
    private static Integer getRecordCount(List<CameraDataDto> list) {
        if (CollectionUtil.isNullOrEmpty(list)) {
            return 0;
        }
        return list.size();
    }

    /**
     * The result gets a new map and new lists, and the elements are copied in, so neither input
     * map is changed. The time and lane are taken from acc1 without comparing them to acc2.
     */
    @Override
    public TunnelDataAccumulator merge(TunnelDataAccumulator acc1, TunnelDataAccumulator acc2) {
        TunnelDataAccumulator accumulator = new TunnelDataAccumulator();
        Map<String, List<CameraDataDto>> map1 = acc1.getCameraDataListMap();
        Map<String, List<CameraDataDto>> map2 = acc2.getCameraDataListMap();
        Map<String, List<CameraDataDto>> mergeMap = new HashMap<>(map1.size() + map2.size());
        map1.forEach((k, v) -> getList(mergeMap, k).addAll(v));
        map2.forEach((k, v) -> getList(mergeMap, k).addAll(v));
        accumulator.setCameraDataListMap(mergeMap);
        accumulator.setLocalDateTime(acc1.getLocalDateTime());
        accumulator.setLine(acc1.getLine());
        return accumulator;
    }

    /**
     * Returns the camera's list, inserting an empty one with capacity 128 on first use. Reading
     * the map again after putIfAbsent returns whichever list ended up stored.
     */
    private static List<CameraDataDto> getList(Map<String, List<CameraDataDto>> map, String cameraCode) {
        List<CameraDataDto> cameraDataDtos = map.get(cameraCode);
        if (Objects.isNull(cameraDataDtos)) {
            map.putIfAbsent(cameraCode, new ArrayList<>(128));
            return map.get(cameraCode);
        }
        return cameraDataDtos;
    }
}
