#!/usr/bin/env bash
# Test host for the alarm console stand-in (Console.java beside this file). socketService binds a
# ServerSocket on the console's port on this machine before it connects, so the console cannot
# share this machine's address: this script makes a network namespace with a veth pair
# (198.18.0.1 this machine, 198.18.0.2 the console; 198.18.0.0/15 is set aside for test networks),
# starts the stand-in there on three setups, runs the command it is given with CONSOLE_IP set,
# then stops the consoles and removes the namespace and the pair. Needs root.
#   port 5000: the console as the tests and a user expect it (logs to target/console-5000.log)
#   port 5001: a console that reports FFFFFFFF as its id
#   port 5002: nothing listens (a console that is switched off)
#   port 5003: a console that ends its frames with CR LF and hangs up after 2 s without a frame
# Usage: stubs/console/testhost.sh COMMAND [ARGS...]
set -u
here=$(cd "$(dirname "$0")" && pwd)
ns=fronti-console
pids=()
down() {
	for p in "${pids[@]}"; do kill "$p" 2>/dev/null; done
	ip netns del "$ns" 2>/dev/null
	ip link del fronti0 2>/dev/null
}
trap down EXIT
down
ip netns add "$ns"
ip link add fronti0 type veth peer name fronti1
ip link set fronti1 netns "$ns"
ip addr add 198.18.0.1/24 dev fronti0
ip link set fronti0 up
ip netns exec "$ns" ip addr add 198.18.0.2/24 dev fronti1
ip netns exec "$ns" ip link set fronti1 up
ip netns exec "$ns" ip link set lo up
mkdir -p target
rm -f target/console-500*.log
ip netns exec "$ns" java "$here/Console.java" port=5000 log=target/console-5000.log \
	open=20,35,98 events=05:25,0C:94,1B:12 &
pids+=($!)
ip netns exec "$ns" java "$here/Console.java" port=5001 id=FFFFFFFF log=target/console-5001.log &
pids+=($!)
ip netns exec "$ns" java "$here/Console.java" port=5003 crlf=1 idle=2 open=20 log=target/console-5003.log &
pids+=($!)
for log in target/console-5000.log target/console-5001.log target/console-5003.log; do
	for _ in $(seq 100); do grep -q LISTEN "$log" 2>/dev/null && break; sleep 0.2; done
done
export CONSOLE_IP=198.18.0.2
"$@"
