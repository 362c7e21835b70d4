#!/usr/bin/env bash
# Starts or stops the real servers the jobs and tests use, all on 127.0.0.1:
#   Kafka 3.9.1 broker (KRaft, 9092), Redis one-node cluster (7000), HBase 2.6.4 standalone (ZooKeeper 2181).
#   and the Nacos config-server stand-in of stubs/nacos (8848), serving the config the jar ships.
# Usage: services/services.sh start|stop. Idempotent; start waits until each service is ready.
# Kafka and HBase come from Maven Central through the small poms beside this script; Redis is Debian's redis-server.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
run=$here/.run
topics="a-collect-freezedata-empreadday a-collect-freezedata-meterenergyday a-collect-freezedata-batch-instenergyday
a-collect-freezedata-instenergyday o-collect-mindata-empread o-collect-curvedata-emppowercurve
a-collect-freezedata-amploadcurveday ami-log"

classpath() { # $1: folder of the pom -> its class path
  local file=$run/$1.cp
  [ -s "$file" ] || (cd "$here/$1" && mvn -B -q -ntp dependency:build-classpath -Dmdep.outputFile="$file" >&2)
  cat "$file"
}
alive() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }
wait_for() { # $1: seconds, then a command that succeeds once the service is ready
  local n=$1; shift
  for ((i = 0; i < n; i++)); do "$@" >/dev/null 2>&1 && return 0; sleep 1; done
  echo "not ready after ${n}s: $*" >&2; return 1
}
stop_pid() {
  if alive "$1"; then
    local pid; pid=$(cat "$1"); kill "$pid"
    for ((i = 0; i < 60; i++)); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
    kill -9 "$pid" 2>/dev/null || true
  fi
  rm -f "$1"
}

start_kafka() {
  local dir=$run/kafka cp; cp=$(classpath kafka)
  local kafka=(java -Dlog4j.configuration="file:$dir/log4j.properties" -cp "$cp")
  mkdir -p "$dir"
  if ! alive "$dir/pid"; then
    cat > "$dir/server.properties" <<EOF
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@127.0.0.1:9093
listeners=PLAINTEXT://127.0.0.1:9092,CONTROLLER://127.0.0.1:9093
advertised.listeners=PLAINTEXT://127.0.0.1:9092
controller.listener.names=CONTROLLER
listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT
inter.broker.listener.name=PLAINTEXT
log.dirs=$dir/data
num.partitions=1
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
auto.create.topics.enable=true
transaction.max.timeout.ms=3600000
EOF
    printf 'log4j.rootLogger=WARN, stdout\nlog4j.appender.stdout=org.apache.log4j.ConsoleAppender\nlog4j.appender.stdout.layout=org.apache.log4j.PatternLayout\nlog4j.appender.stdout.layout.ConversionPattern=[%%d] %%p %%m (%%c)%%n\n' > "$dir/log4j.properties"
    [ -f "$dir/data/meta.properties" ] || "${kafka[@]}" kafka.tools.StorageTool format \
      -t "$("${kafka[@]}" kafka.tools.StorageTool random-uuid)" -c "$dir/server.properties" >/dev/null
    nohup "${kafka[@]}" -Xmx512m kafka.Kafka "$dir/server.properties" > "$dir/log" 2>&1 &
    echo $! > "$dir/pid"
  fi
  local topic_command=("${kafka[@]}" org.apache.kafka.tools.TopicCommand)
  wait_for 90 "${topic_command[@]}" --bootstrap-server 127.0.0.1:9092 --list
  for t in $topics; do
    "${topic_command[@]}" --bootstrap-server 127.0.0.1:9092 --create --if-not-exists \
      --topic "$t" --partitions 1 --replication-factor 1 >/dev/null
  done
  echo "kafka ready on 127.0.0.1:9092"
}

start_redis() {
  local dir=$run/redis
  if ! redis-cli -p 7000 ping >/dev/null 2>&1; then
    rm -rf "$dir"; mkdir -p "$dir"
    redis-server --port 7000 --bind 127.0.0.1 --daemonize yes --pidfile "$dir/pid" --dir "$dir" --logfile "$dir/log" \
      --cluster-enabled yes --cluster-config-file nodes.conf --cluster-announce-ip 127.0.0.1 --save '' --appendonly no
    wait_for 30 redis-cli -p 7000 ping
    redis-cli -p 7000 cluster addslotsrange 0 16383 >/dev/null
  fi
  wait_for 30 sh -c "redis-cli -p 7000 cluster info | grep -q cluster_state:ok"
  echo "redis cluster ready on 127.0.0.1:7000"
}

start_hbase() {
  local dir=$run/hbase cp; cp=$(classpath hbase)
  mkdir -p "$dir/conf"
  if ! alive "$dir/pid"; then
    local p="" name value
    while read -r name value; do p="$p<property><name>$name</name><value>$value</value></property>"; done <<EOF
hbase.cluster.distributed false
hbase.rootdir file://$dir/root
hbase.tmp.dir $dir/tmp
hbase.zookeeper.property.dataDir $dir/zk
hbase.zookeeper.quorum 127.0.0.1
hbase.zookeeper.property.clientPort 2181
hbase.master.hostname 127.0.0.1
hbase.unsafe.regionserver.hostname 127.0.0.1
hbase.master.info.port -1
hbase.regionserver.info.port -1
hbase.unsafe.stream.capability.enforce false
hbase.master.wait.on.regionservers.maxtostart 1
EOF
    echo "<configuration>$p</configuration>" > "$dir/conf/hbase-site.xml"
    printf 'rootLogger.level=WARN\nrootLogger.appenderRef.c.ref=c\nappender.c.type=Console\nappender.c.name=c\nappender.c.target=SYSTEM_ERR\nappender.c.layout.type=PatternLayout\nappender.c.layout.pattern=%%d %%p %%c: %%m%%n\nlogger.m.name=org.apache.hadoop.hbase.master.HMaster\nlogger.m.level=INFO\n' \
      > "$dir/conf/log4j2.properties"
    : > "$dir/log"
    nohup java -Xmx1g --add-opens=java.base/java.nio=ALL-UNNAMED --add-opens=java.base/java.lang=ALL-UNNAMED \
      -Dorg.apache.hbase.thirdparty.io.netty.tryReflectionSetAccessible=true \
      -cp "$dir/conf:$cp" org.apache.hadoop.hbase.master.HMaster start > "$dir/log" 2>&1 &
    echo $! > "$dir/pid"
  fi
  wait_for 120 grep -q "Master has completed initialization" "$dir/log"
  # The table the AMeterEnergyMin job writes, with the family of its meta file.
  "$here/hbase.sh" create A_BA_METER_ENERGY_MINUTE D > "$dir/create-table.log" 2>&1 || { cat "$dir/create-table.log"; exit 1; }
  echo "hbase ready (zookeeper 127.0.0.1:2181)"
}

start_nacos() {
  local dir=$run/nacos
  mkdir -p "$dir"
  if ! alive "$dir/pid"; then
    nohup java "$here/../stubs/nacos/NacosStub.java" "$here/../src/main/resources/platform/Hadoop/PRODUCE" 8848 \
      > "$dir/log" 2>&1 &
    echo $! > "$dir/pid"
  fi
  wait_for 60 bash -c 'echo > /dev/tcp/127.0.0.1/8848'
  echo "nacos stand-in ready on 127.0.0.1:8848"
}

case "${1:-}" in
  start)
    mkdir -p "$run"
    start_redis
    start_kafka
    start_hbase
    start_nacos
    ;;
  stop)
    stop_pid "$run/nacos/pid"
    stop_pid "$run/hbase/pid"
    stop_pid "$run/kafka/pid"
    redis-cli -p 7000 shutdown nosave >/dev/null 2>&1 || true
    ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
