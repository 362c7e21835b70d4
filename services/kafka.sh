#!/usr/bin/env bash
# Console client of the local Kafka broker that services.sh started:
#   services/kafka.sh produce <topic>    sends each line of standard input as one message
#   services/kafka.sh consume <topic>    prints key and value of the first message, read from the beginning
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
kafka=(java -Dlog4j.configuration="file:$here/.run/kafka/log4j.properties" -cp "$(cat "$here/.run/kafka.cp")")
case "$1" in
  produce) exec "${kafka[@]}" kafka.tools.ConsoleProducer --bootstrap-server 127.0.0.1:9092 --topic "$2" ;;
  consume) exec "${kafka[@]}" org.apache.kafka.tools.consumer.ConsoleConsumer --bootstrap-server 127.0.0.1:9092 --topic "$2" \
    --from-beginning --property print.key=true --max-messages 1 --timeout-ms 30000 ;;
  *) echo "usage: $0 produce|consume <topic>" >&2; exit 2 ;;
esac
